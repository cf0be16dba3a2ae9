/*
 * Each call starts a new thread only to send the message. Delivery still happens on the Handler's
 * own Looper thread, so only the caller is spared the call.
 */
package com.jalrevik.utils;

import android.os.Handler;
import android.os.Message;

public class HandlerHelper {
    /**
     * The delay counts from when the new thread runs, not from this call.
     */
    public static void sendMessageDelayedOnThread(final Handler handler, final Message message, final long millisecond) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendMessageDelayed(message, millisecond);
            }
        }).start();
    }
    public static void sendMessageOnThread(final Handler handler, final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message m = handler.obtainMessage();
                m.what = what;
                m.sendToTarget();
            }
        }).start();
    }
    /**
     * The message must already have a target Handler, since sendToTarget uses it.
     */
    public static void sendMessageOnThread(final Message message) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                message.sendToTarget();
            }
        }).start();
    }
}
