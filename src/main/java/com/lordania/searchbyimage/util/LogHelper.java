package com.lordania.searchbyimage.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Writes to the Android log under a tag naming the calling class.
 */
public class LogHelper {

    private static String tag(Context context) {
        return "***_" + (context == null ? "null" : context.getClass().getSimpleName());
    }

    public static void logDebug(Context context, String message) {
        Log.d(tag(context), message);
    }

    public static void logInfo(Context context, String message) {
        Log.i(tag(context), message);
    }

    public static void logWarning(Context context, String message) {
        Log.w(tag(context), message);
    }

    public static void logError(Context context, String message) {
        Log.e(tag(context), message);
    }

    /**
     * Logs the message, and also shows it as a toast when showToast is true.
     */
    public static void logDebugWithToast(Context context, String message, boolean showToast) {
        logDebug(context, message);
        if (showToast) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
