/*
 * Shows short toasts through one shared Toast. Repeated calls from the same context reuse it, and
 * a different context replaces it. The context is kept only through a WeakReference, which serves
 * for that identity check.
 */
package net.veldanor.marknow.util.common;

import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class ToastUtil {
    private static Toast toast = null;

    private static WeakReference<Context> contextRef;

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    public static void showToast(String text, Context context) {
        // Reuse needs a live toast and a stored context that is still alive and is the same
        // object; otherwise the old toast is cancelled first.
        if (toast != null
                && contextRef.get() != null
                && context == contextRef.get()) {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
        } else {
            cancelToast();
            contextRef = new WeakReference<>(context);
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
