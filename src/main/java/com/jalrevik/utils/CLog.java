/*
 * Wraps android.util.Log behind one static gate: every method returns before logging unless DEBUG
 * is true, so all output can be silenced in one place.
 */
package com.jalrevik.utils;

import android.util.Log;

public class CLog {

    /**
     * A compile-time constant; setting it to false turns every method below into a no-op.
     */
    public static final boolean DEBUG = true;

    /**
     * Private so the class is used only through its static methods.
     */
    private CLog() {
    }




    public static void v(String tag, String desc) {
        if (!DEBUG)
            return;
        Log.v(tag, desc);
    }

    public static void v(String tag, String desc, Throwable tr) {
        if (!DEBUG)
            return;
        Log.v(tag, desc, tr);
    }

    public static void d(String tag, String desc) {
        if (!DEBUG)
            return;
        Log.d(tag, desc);
    }

    public static void d(String tag, String desc, Throwable tr) {
        if (!DEBUG)
            return;
        Log.d(tag, desc, tr);
    }

    public static void i(String tag, String desc) {
        if (!DEBUG)
            return;
        Log.i(tag, desc);
    }

    public static void i(String tag, String desc, Throwable tr) {
        if (!DEBUG)
            return;
        Log.i(tag, desc, tr);
    }

    public static void w(String tag, String desc) {
        if (!DEBUG)
            return;
        Log.w(tag, desc);
    }

    /**
     * Logs the throwable alone, with no message text.
     */
    public static void w(String tag, Throwable ioe) {
        if (!DEBUG)
            return;
        Log.w(tag, ioe);
    }

    public static void w(String tag, String desc, Throwable e) {
        if (!DEBUG)
            return;
        Log.w(tag, desc, e);
    }

    public static void e(String tag, String desc) {
        if (!DEBUG)
            return;
        Log.e(tag, desc);
    }

    public static void e(String tag, String desc, Throwable tr) {
        if (!DEBUG)
            return;
        Log.e(tag, desc, tr);
    }

}
