/*
 * Thin wrappers that send info and error messages to logcat under the given tag.
 */
package net.veldanor.marknow.util.common;

import android.util.Log;

public class LogUtil {

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
