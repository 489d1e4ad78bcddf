package com.onesignal.shortcutbadger;

/**
 * Checked exception thrown when a badge count change fails.
 */
public class ShortcutBadgeException extends Exception {
    //Constructors
    public ShortcutBadgeException(String msg) {
        super(msg);
    }
    public ShortcutBadgeException(String msg, Exception ex) {
        super(msg, ex);
    }
}
