package com.google.firebase.m;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Firebase library's heartbeat storage, which no registry serves under this
 * name. It keeps the time of the last heartbeat of each tag, and of the global one, in
 * SharedPreferences.
 */
public class g_2 {

  private static final long ONE_DAY_MILLIS = 24L * 60 * 60 * 1000;
  private static final String PREFS = "FirebaseHeartBeat";
  private static final String GLOBAL = "fire-global";
  private static g_2 instance;
  private final SharedPreferences prefs;

  private g_2(Context context) {
    prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }

  public static synchronized g_2 a(Context context) {
    if (instance == null) {
      instance = new g_2(context.getApplicationContext());
    }
    return instance;
  }

  /**
   * True when the tag has had no heartbeat in the day before millis; it then records millis as
   * the tag's last heartbeat.
   */
  public synchronized boolean d(String heartBeatTag, long millis) {
    if (prefs.contains(heartBeatTag) && millis - prefs.getLong(heartBeatTag, 0) < ONE_DAY_MILLIS) {
      return false;
    }
    prefs.edit().putLong(heartBeatTag, millis).apply();
    return true;
  }

  /** The same as d, for the global heartbeat. */
  public boolean c(long millis) {
    return d(GLOBAL, millis);
  }
}
