package com.lordania.searchbyimage.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Dialogs and toasts shared by the screens. Titles, messages and button texts are string
 * resource ids.
 */
public class DialogHelper {

    /**
     * Shows an error SweetAlertDialog. Safe to call off the main thread: the dialog is always
     * shown on it.
     */
    public static void showPrettyDialog(final Context context, final int title, final int message) {
        new Handler(Looper.getMainLooper()).post(() -> new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(context.getString(title))
                .setContentText(context.getString(message))
                .show());
    }

    public static void showMessage(Activity activity, int title, int message) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Runs onPositive only when the positive button is pressed.
     */
    public static void showConfirmation(Activity activity, int title, int message, int positiveText,
                                        Runnable onPositive) {
        createTwoButtonDialog(activity, title, message, positiveText, android.R.string.cancel,
                onPositive, null).show();
    }

    /**
     * Builds the dialog without showing it.
     */
    public static AlertDialog createOkDialog(Activity activity, int title, int message, int okText) {
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(okText, null).create();
    }

    /**
     * Builds the dialog without showing it. Either Runnable may be null.
     */
    public static AlertDialog createTwoButtonDialog(Activity activity, int title, int message,
                                                    int positiveText, int negativeText,
                                                    final Runnable onPositive, final Runnable onNegative) {
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, (dialog, which) -> run(onPositive))
                .setNegativeButton(negativeText, (dialog, which) -> run(onNegative))
                .create();
    }

    private static void run(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    public static void showLongToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
