package com.onesignal.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Describes the methods responsible for setting a launcher's badge count.
 * */
public interface Badger {
    List<String> getSupportLaunchers();
    /**
     * Throws ShortcutBadgeException when the badge count cannot be applied.
     */
    void executeBadge(Context context, ComponentName componentName, int badgeCount)
            throws ShortcutBadgeException;
}
