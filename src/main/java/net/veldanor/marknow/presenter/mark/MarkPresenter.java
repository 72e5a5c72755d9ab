package net.veldanor.marknow.presenter.mark;

import b.c.e;
import b.c_2;
import b.i;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.veldanor.marknow.data.greendao.GreenDaoManager;
import net.veldanor.marknow.model.Record;
import net.veldanor.marknow.util.common.LogUtil;

public class MarkPresenter implements MarkContract.MarkCallback {

    /**
     * Held weakly so a pending load does not keep the view alive.
     */
    private WeakReference<MarkContract.MarkView> view = null;

    private i subscription;

    public MarkPresenter(MarkContract.MarkView view) {
        this.view = new WeakReference<>(view);
    }

    @Override
    public void onNext(Date o) {
        // Each call replaces the stored subscription, so cancel() reaches only the latest load.
        subscription = c_2.a(o)
                .a(new e<Date, List<Record>>() {
                    @Override
                    public List<Record> a(Date date) {
                        List<Record> recordsList = new ArrayList<>();
                        // Whatever GreenDaoManager returns is handed to the view unchanged.
                        recordsList = GreenDaoManager.getMarksByDate(date);
                        return recordsList;
                    }

                })
                .b(b.g.a_2.c())
                .a(b.a.b.a_2.a())
                .a(new b.c.b_2<List<Record>>() {
                    @Override
                    public void a(List<Record> temp) {
                        LogUtil.logError("MarkPresenter", "onNext");
                        if (view.get() != null){
                            view.get().onNotesLoaded(temp);
                        }
                    }
                }, new b.c.b_2<Throwable>() {
                    @Override
                    public void a(Throwable throwable) {
                        // Only the log keeps the throwable's message. The view gets a fixed text.
                        LogUtil.logError("MarkPresenter", throwable.getMessage());
                        if (view.get() != null)
                            view.get().onError("加载数据失败");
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
