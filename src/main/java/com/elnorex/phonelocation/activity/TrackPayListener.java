/*
 * Confirm action for a message dialog shown from TrackActivity; confirming opens PayActivity from
 * the host's context.
 */
package com.elnorex.phonelocation.activity;

import android.content.Intent;

import com.elnorex.phonelocation.dialog.MessageDialog;

class TrackPayListener extends MessageDialog.ConfirmListener {

    final TrackActivity host;

    TrackPayListener(TrackActivity activity) {
        this.host = activity;
    }

    @Override
    public void onConfirm() {
        host.startActivity(new Intent(host.activity, PayActivity.class));
    }
}
