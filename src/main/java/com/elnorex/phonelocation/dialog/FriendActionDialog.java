/*
 * A full-width bottom sheet for one friend, offering remark, delete and cancel. The constructor
 * sets up the window, the title and the three click targets; setOnActionListener is chained on
 * afterwards. Every click first closes the sheet and then, if a listener is set, forwards remark
 * or delete, while cancel only closes.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pdf.shoujihaomadingwei.R;

/**
 * Bottom sheet for managing a friend: change the remark or delete. It names the friend by remark
 * and phone, closes itself on any choice and then tells the optional listener.
 */
public class FriendActionDialog extends Dialog implements View.OnClickListener {

    public interface ClickListener {
        void onRemarkClick();

        void onDeleteClick();
    }

    private ClickListener listener;

    /**
     * An empty or null name shows the phone alone.
     */
    public FriendActionDialog(@NonNull Context context, String phone, String name) {
        // R.style.mDialog and the bottom animation style give the sheet its look; the window is
        // pinned to the bottom and stretched to the screen width.
        super(context, R.style.mDialog);
        setContentView(R.layout.dialog_action);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // getWindow may return null, in which case the sheet keeps the default placement and size.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomDialog_Animation);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        TextView titleView = findViewById(R.id.tvTitle);
        // Example: name "A" and phone "123" give "A（123）"; a null or empty name gives just "123".
        titleView.setText(name == null || name.isEmpty() ? phone : name + "（" + phone + "）");
        findViewById(R.id.tvRemark).setOnClickListener(this);
        findViewById(R.id.tvDelete).setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    /**
     * Returns this so it chains after the constructor; passing null makes every choice only close
     * the sheet.
     */
    public FriendActionDialog setOnActionListener(ClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the null check means the sheet closes on any click, with or without a
        // listener.
        dismiss();
        if (listener == null) {
            return;
        }
        // tvCancel matches neither branch, so it only closes the sheet.
        if (v.getId() == R.id.tvRemark) {
            listener.onRemarkClick();
        } else if (v.getId() == R.id.tvDelete) {
            listener.onDeleteClick();
        }
    }
}
