/*
 * Sends the app's events to Firebase Analytics through static methods that all end in log. That
 * method uses the one shared FirebaseAnalytics instance set by init, so init must run before any
 * event is recorded.
 */
package com.lordania.searchbyimage.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs the app's events to Firebase Analytics. Events logged before init are dropped, since a
 * screen can be opened from a share without the start screen ever running.
 */
public class AnalyticsHelper {

    /**
     * Shared by every caller and stays null until init runs.
     */
    private static FirebaseAnalytics analytics;

    public static void init(Context context) {
        // The application context is passed on, so the stored instance is not handed the Activity
        // given here.
        analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    public static void logEvent(String event, String value) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, value);
        log(event, params);
    }

    public static void logSelectContent(String contentType, String itemId) {
        log(FirebaseAnalytics.Event.SELECT_CONTENT, selectContent(contentType, itemId));
    }

    public static void logSelectContentWithIntValue(String contentType, String itemId, int value) {
        Bundle params = selectContent(contentType, itemId);
        // The int is widened to a long because the VALUE parameter is stored with putLong.
        params.putLong(FirebaseAnalytics.Param.VALUE, value);
        log(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    private static Bundle selectContent(String contentType, String itemId) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        params.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        return params;
    }

    private static void log(String event, Bundle params) {
        if (analytics != null) {
            analytics.logEvent(event, params);
        }
    }
}
