package net.veldanor.marknow.presenter.topic;

import b.c.e;
import b.c_2;
import b.i;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.veldanor.marknow.data.greendao.GreenDaoManager;
import net.veldanor.marknow.model.Topic;
import net.veldanor.marknow.util.common.LogUtil;

public class TopicPresenter implements TopicContract.TopicCallback {

    /**
     * Held weakly so a pending load does not keep the view alive.
     */
    private WeakReference<TopicContract.TopicView> view = null;

    private i subscription;

    public TopicPresenter(TopicContract.TopicView view) {
        this.view = new WeakReference<>(view);
    }

    @Override
    public void onNext(Integer o) {
        // Each call replaces the stored subscription, so cancel() reaches only the latest load.
        subscription = c_2.a(o)
                .a(new e<Integer, List<Topic>>() {
                    @Override
                    public List<Topic> a(Integer topicId) {
                        List<Topic> topics = new ArrayList<>();
                        if (!GreenDaoManager.initialized) {
                        }
                        topics = GreenDaoManager.getAllTopics();
                        return topics;
                    }
                })
                .b(b.g.a_2.c())
                .a(b.a.b.a_2.a())
                .a(new b.c.b_2<List<Topic>>() {
                    @Override
                    public void a(List<Topic> topics) {
                        if (view.get() != null) {
                            view.get().onTopicsLoaded(topics);
                            // The flag is set only after a live view has received the topics. If
                            // the view is gone, it stays unchanged.
                            GreenDaoManager.initialized = true;
                        }

                    }
                }, new b.c.b_2<Throwable>() {
                    @Override
                    public void a(Throwable throwable) {
                        // Only the log gets the throwable's message. The view gets a fixed text.
                        LogUtil.logInfo("TopicPresenter", throwable.getMessage());
                        if (view.get() != null)
                            view.get().onError("加载失败");
                    }
                })
        ;
    }

    @Override
    public void cancel() {
        if (subscription != null && subscription.c())
            subscription.b();
    }

}
