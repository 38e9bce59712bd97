/*
 * Passes a broadcast's message text to the MessageCenter singleton without parsing it; no state is
 * kept between broadcasts.
 */
package com.elnorex.phonelocation.util.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives push messages as the push service delivers them: a broadcast with action ACTION and
 * the message JSON in the string extra EXTRA_MESSAGE, handed to MessageCenter.
 */
public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.elnorex.phonelocation.PUSH_MESSAGE";
    public static final String EXTRA_MESSAGE = "message";

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra(EXTRA_MESSAGE);
        // A broadcast with another action, or without the extra, is dropped without a log;
        // AppTestBase.deliverPushes sends this same action and extra as literal strings.
        if (ACTION.equals(intent.getAction()) && message != null) {
            MessageCenter.getInstance().onMessage(message);
        }
    }
}
