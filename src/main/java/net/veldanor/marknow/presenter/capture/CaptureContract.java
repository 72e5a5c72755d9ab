/*
 * Pairs a screen that receives a captured image path or an error with a presenter that captures a
 * list together with a header inflated from a layout resource.
 */
package net.veldanor.marknow.presenter.capture;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.veldanor.marknow.presenter.ErrorCallback;
import net.veldanor.marknow.presenter.ValueCallback;

public interface CaptureContract {

    interface CaptureView extends ErrorCallback {

        void onCaptured(String path);
    }

    interface CaptureCallback extends ValueCallback<Float> {

        void capture(View rootView, RecyclerView recyclerView, int headerLayoutRes, String title, boolean showFooter, float scale);
    }

}
