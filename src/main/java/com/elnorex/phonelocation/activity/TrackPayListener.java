package com.elnorex.phonelocation.activity;

import android.content.Intent;

import com.elnorex.phonelocation.dialog.MessageDialog;

class TrackPayListener extends MessageDialog.ConfirmListener {

    final TrackActivity activity;

    TrackPayListener(TrackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // Confirming the dialog opens PayActivity, using the host's activity field as the context.
        activity.startActivity(new Intent(activity.activity, PayActivity.class));
    }
}
