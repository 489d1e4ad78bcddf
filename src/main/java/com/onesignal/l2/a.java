package com.onesignal.l2;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Describes the methods responsible for interacting with Component State.
 * */
public interface a {
    List<String> a();
    /**
     * Throws b_2 when the state change cannot be applied.
     */
    void b(Context context, ComponentName componentName, int newState) throws b_2;
}
