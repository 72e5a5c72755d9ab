/*
 * Loads the records for a given date from the GreenDao store on a new thread and hands the list to
 * a weakly held view on the main thread. Each onNext starts a fresh load and replaces the stored
 * subscription; failures are logged and shown to the view as a fixed message. cancel stops only
 * the most recent load.
 */
package net.veldanor.marknow.presenter.mark;

import rx.functions.Func1;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

import net.veldanor.marknow.data.greendao.GreenDaoManager;
import net.veldanor.marknow.model.Record;
import net.veldanor.marknow.util.common.LogUtil;

public class MarkPresenter implements MarkContract.MarkCallback {

    private WeakReference<MarkContract.MarkView> view = null;

    private Subscription subscription;

    public MarkPresenter(MarkContract.MarkView view) {
        this.view = new WeakReference<>(view);
    }

    @Override
    public void onNext(Date o) {
        // Observable.just carries the date and map runs the query, so the lookup happens on the
        // subscribeOn thread rather than on the caller's.
        subscription = Observable.just(o)
                .map(new Func1<Date, List<Record>>() {
                    @Override
                    public List<Record> call(Date date) {
                        return GreenDaoManager.getMarksByDate(date);
                    }

                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Record>>() {
                    @Override
                    public void call(List<Record> temp) {
                        LogUtil.logError("MarkPresenter", "onNext");
                        if (view.get() != null){
                            view.get().onNotesLoaded(temp);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The raw message goes only to the log; the view gets a fixed text.
                        LogUtil.logError("MarkPresenter", throwable.getMessage());
                        if (view.get() != null)
                            view.get().onError("加载数据失败");
                    }
                })
        ;
    }

    @Override
    public void cancel() {
        // Checks isUnsubscribed so a load that already finished or was cancelled is left alone.
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
    }

}
