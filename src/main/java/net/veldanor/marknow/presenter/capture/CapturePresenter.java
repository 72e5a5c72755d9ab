/*
 * Captures a RecyclerView plus a freshly inflated header into an image off the main thread and
 * reports the resulting path. capture inflates and lays out the header on the calling thread, runs
 * ScreenCapture on the computation scheduler, and delivers the path or a fixed error message on
 * the main thread. The view is held weakly, so results for a screen already collected are dropped,
 * and cancel stops only the latest capture.
 */
package net.veldanor.marknow.presenter.capture;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.lang.ref.WeakReference;

import net.veldanor.marknow.util.ScreenCapture;
import net.veldanor.marknow.util.common.LogUtil;

public class CapturePresenter implements CaptureContract.CaptureCallback {

    /**
     * Weak so a running capture does not keep the screen alive; every callback checks get() for
     * null before using it.
     */
    private WeakReference<CaptureContract.CaptureView> view = null;

    private Subscription subscription;

    public CapturePresenter(CaptureContract.CaptureView view) {
        this.view = new WeakReference<>(view);
    }

    /**
     * Values pushed here are ignored; the scale reaches the capture only through the capture
     * parameter.
     */
    @Override
    public void onNext(Float o) {
    }

    @Override
    public void capture(final View rootView, final RecyclerView recyclerView, int headerLayoutRes, final String title, final boolean showFooter, final float scale) {
        // Done on the calling thread, before the work moves to the computation scheduler.
        final View topView = inflateCaptureView(headerLayoutRes, recyclerView);
        // Each call replaces the stored subscription, so cancel can only stop the most recent
        // capture.
        subscription=Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String path = ScreenCapture.captureRecyclerView(rootView, recyclerView, topView, showFooter, scale, title);
                // An exception thrown by captureRecyclerView is routed by RxJava to the error
                // action below rather than to the caller.
                subscriber.onNext(path);
            }
        })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String url) {
                        CaptureContract.CaptureView theview = view.get();
                        if (theview != null)
                            theview.onCaptured(url);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The throwable itself is dropped; the view only ever sees the fixed
                        // message.
                        CaptureContract.CaptureView theview = view.get();
                        if (theview != null)
                            theview.onError("some error occurred");
                    }
                });
    }

    /**
     * 利用从xml文件加载出来的view 以匹配recyclerView的宽度
     *
     * @param headerLayoutRes header布局id
     * @param recyclerView    recyclerView
     * @return view 利用xml文件加载出来的view
     */
    private View inflateCaptureView(int headerLayoutRes, RecyclerView recyclerView) {
        View topView = LayoutInflater.from(recyclerView.getContext()).inflate(headerLayoutRes, null, false);
        // Width is fixed to the list's current width and height is left unspecified so the header
        // takes its natural height, e.g. a 1080-pixel-wide list gives a 1080-wide header as tall
        // as its content needs.
        topView.measure(
                View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // A view inflated without a parent is never laid out by the framework, so it is placed at
        // the origin at its measured size here; without this it would have zero size when drawn.
        topView.layout(0, 0, recyclerView.getWidth(), topView.getMeasuredHeight());
        LogUtil.logInfo("CapturePresenter", topView.toString());
        return topView;
    }

    /**
     * Does nothing before the first capture, while subscription is still null.
     */
    @Override
    public void cancel() {
        if (subscription != null)
            subscription.unsubscribe();
    }

}
