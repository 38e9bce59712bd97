/*
 * A delete confirmation built on HintDialog with fixed title, message and button texts. Clicks no
 * longer close the dialog on their own, so each button decides for itself: cancel dismisses, the
 * close mark is left to HintDialog, and confirm only forwards to the caller's listener, which must
 * dismiss the dialog once it is done.
 */
package com.elnorex.phonelocation.dialog;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Asks before a track record is deleted. Confirm leaves the dialog open for the listener to
 * dismiss; cancel and the close mark just close it.
 */
public class ConfirmDialog extends HintDialog {

    public interface OnConfirmListener {
        void onConfirm(ConfirmDialog dialog);
    }

    public ConfirmDialog(@NonNull Context context) {
        super(context, "提示", "确定删除该线路记录吗？删除后无法恢复。", "删除", "取消");
        // With this off, a confirm click leaves the dialog up, which lets the listener finish the
        // delete before closing it.
        setDismissOnClick(false);
        // Installs the base listener at once, so cancel already dismisses even if the caller never
        // sets a listener of its own.
        setOnConfirmListener(null);
    }

    /**
     * Each call replaces the whole HintListener, so only the last listener given is told; null
     * keeps cancel working and makes confirm do nothing.
     */
    public ConfirmDialog setOnConfirmListener(final OnConfirmListener listener) {
        setListener(new HintListener() {
            @Override
            public void onConfirm(HintDialog dialog) {
                if (listener != null) {
                    listener.onConfirm(ConfirmDialog.this);
                }
            }

            @Override
            public void onCancel(HintDialog dialog) {
                // An explicit dismiss is needed here because dismiss-on-click was turned off in
                // the constructor.
                dismiss();
            }

            @Override
            public void onClose(HintDialog dialog) {
            }
        });
        return this;
    }
}
