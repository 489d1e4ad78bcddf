package com.lordania.searchbyimage.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.lordania.searchbyimage.R;

/**
 * Counts launches and asks for a rating once enough have passed. Rating or declining stops
 * further asks; "later" asks again on a later exit.
 */
public class RatingHelper {

    public static final int LAUNCHES_BEFORE_ASKING = 5;
    private static final String PREFS = "rating";
    private static final String LAUNCHES = "launches";
    private static final String DONE = "ratedOrDeclined";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The app's page in the store, which rating opens and sharing links to.
     */
    static String storeLink(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    public static void onAppLaunch(Context context) {
        SharedPreferences prefs = prefs(context);
        prefs.edit().putInt(LAUNCHES, prefs.getInt(LAUNCHES, 0) + 1).apply();
    }

    public static boolean shouldAskForRating(Context context) {
        SharedPreferences prefs = prefs(context);
        return !prefs.getBoolean(DONE, false) && prefs.getInt(LAUNCHES, 0) >= LAUNCHES_BEFORE_ASKING;
    }

    /**
     * Asks for a rating and runs onDone whatever the answer, also when the dialog is cancelled.
     */
    public static void showRatingPromptOnExit(final Activity activity, final Runnable onDone) {
        final Runnable done = () -> {
            if (onDone != null) {
                onDone.run();
            }
        };
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rateTitle)
                .setMessage(R.string.rateMessage)
                .setPositiveButton(R.string.rateNow, (dialog, which) -> {
                    prefs(activity).edit().putBoolean(DONE, true).apply();
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink(activity))));
                    done.run();
                })
                .setNegativeButton(R.string.rateNever, (dialog, which) -> {
                    prefs(activity).edit().putBoolean(DONE, true).apply();
                    done.run();
                })
                .setNeutralButton(R.string.rateLater, (dialog, which) -> done.run())
                .setOnCancelListener(dialog -> done.run())
                .show();
    }

    public static void showRatingPrompt(Activity activity) {
        showRatingPromptOnExit(activity, null);
    }
}
