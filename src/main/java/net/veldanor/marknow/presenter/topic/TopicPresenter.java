/*
 * Loads every topic from the GreenDao store on a new thread and hands the list to a weakly held
 * view on the main thread. The Integer pushed through onNext starts the load but plays no part in
 * the query. After a delivery reaches a live view, the static GreenDaoManager.initialized flag is
 * set to true. Errors are logged and shown to the view as a fixed message.
 */
package net.veldanor.marknow.presenter.topic;

import rx.functions.Func1;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.List;

import net.veldanor.marknow.data.greendao.GreenDaoManager;
import net.veldanor.marknow.model.Topic;
import net.veldanor.marknow.util.common.LogUtil;

public class TopicPresenter implements TopicContract.TopicCallback {

    private WeakReference<TopicContract.TopicView> view = null;

    private Subscription subscription;

    public TopicPresenter(TopicContract.TopicView view) {
        this.view = new WeakReference<>(view);
    }

    @Override
    public void onNext(Integer o) {
        // Each call replaces the stored subscription without stopping the previous load.
        subscription = Observable.just(o)
                .map(new Func1<Integer, List<Topic>>() {
                    @Override
                    public List<Topic> call(Integer topicId) {
                        if (!GreenDaoManager.initialized) {
                        }
                        return GreenDaoManager.getAllTopics();
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Topic>>() {
                    @Override
                    public void call(List<Topic> topics) {
                        if (view.get() != null) {
                            view.get().onTopicsLoaded(topics);
                            // Set only when a view actually received the list, so a load whose
                            // view is gone leaves the flag unchanged.
                            GreenDaoManager.initialized = true;
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The raw message goes only to the log; the view gets a fixed text.
                        LogUtil.logInfo("TopicPresenter", throwable.getMessage());
                        if (view.get() != null)
                            view.get().onError("加载失败");
                    }
                })
        ;
    }

    @Override
    public void cancel() {
        // Checks isUnsubscribed so a load that already finished or was cancelled is not touched;
        // only the latest load is tracked.
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
    }

}
