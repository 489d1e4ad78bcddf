package com.onesignal.l2;

/**
 * Checked exception thrown when a component state change fails.
 */
public class b_2 extends Exception {
    //Constructors
    public b_2(String msg) {
        super(msg);
    }
    public b_2(String msg, Exception ex) {
        super(msg, ex);
    }
}
