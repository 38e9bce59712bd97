/*
 * Presents a centred dialog with a title, a message and confirm, cancel and close buttons. All
 * text is set in the constructor, so the views exist as soon as the dialog is built. Every click
 * goes through onClick, which dismisses the dialog depending on dismissOnClick and then forwards
 * to the matching HintListener method, skipping the call if no listener is set. A null cancel
 * label hides the cancel button and its spacer, leaving a single-button dialog. The setters return
 * this so configuration can be chained before show().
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
import com.elnorex.phonelocation.util.AppConfig;
import com.elnorex.phonelocation.util.DensityUtil;
import com.elnorex.phonelocation.util.ScreenUtils;

public class HintDialog extends Dialog implements View.OnClickListener {
    /**
     * Applies only to the confirm and cancel buttons; when false the dialog stays open and the
     * listener, which receives the dialog, decides when to dismiss it.
     */
    private boolean dismissOnClick = true;

    /**
     * Each callback is handed the dialog itself, so a listener can dismiss it when dismissOnClick
     * is false.
     */
    public interface HintListener {
        void onConfirm(HintDialog dialog);

        void onCancel(HintDialog dialog);

        void onClose(HintDialog dialog);
    }

    private TextView titleView;
    private TextView contentView;
    private TextView confirmView;
    private TextView cancelView;
    private View buttonSpaceView;
    private Context context;
    private HintListener listener;

    public HintDialog(@NonNull Context context, String title, String content, String confirm, String cancel) {
        super(context, R.style.mDialog);
        this.context = context;
        init(title, content, confirm, cancel);
    }

    private void notifyConfirm() {
        if (listener != null) {
            listener.onConfirm(this);
        }
    }

    public HintDialog setListener(HintListener listener) {
        this.listener = listener;
        return this;
    }

    public HintDialog setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvConfirm:
                // Dismissal happens before the callback, so the listener runs with the dialog
                // already closing.
                if (dismissOnClick) {
                    dismiss();
                }
                notifyConfirm();
                break;
            // The close button ignores dismissOnClick and always dismisses before notifying.
            case R.id.close:
                dismiss();
                notifyClose();
                break;
            case R.id.tvCancel:
                if (dismissOnClick) {
                    dismiss();
                }
                notifyCancel();
                break;
            default:
                break;
        }
    }

    private void notifyClose() {
        if (listener != null) {
            listener.onClose(this);
        }
    }

    /**
     * Wraps setCancelable, which returns void, so cancelability can be set inside a setter chain.
     */
    public HintDialog setCancelableChain(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    private void init(String title, String content, String confirm, String cancel) {
        // Taps outside never close the dialog; the back key still can unless
        // setCancelableChain(false) is used.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_hint);
        Window window = getWindow();
        WindowManager.LayoutParams params = null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            params = window.getAttributes();
        }
        if (params != null) {
            // The width is the screen width less DensityUtil.dpToPx(30), and with centre gravity
            // that space is shared on both sides; the height follows the content.
            params.width = ScreenUtils.getScreenWidth(context) - DensityUtil.dpToPx(30.0F);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        titleView = findViewById(R.id.tvTitle);
        contentView = findViewById(R.id.tvContent);
        confirmView = findViewById(R.id.tvConfirm);
        buttonSpaceView = findViewById(R.id.buttonSpace);
        cancelView = findViewById(R.id.tvCancel);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        AppConfig.applyTitleStyle(titleView);

        titleView.setText(title);
        contentView.setText(content);
        confirmView.setText(confirm);
        // A null cancel label becomes an empty string, and both the cancel button and buttonSpace
        // are set to GONE so neither takes up space.
        cancelView.setText(cancel == null ? "" : cancel);
        cancelView.setVisibility(cancel == null ? View.GONE : View.VISIBLE);
        buttonSpaceView.setVisibility(cancel == null ? View.GONE : View.VISIBLE);
    }

    private void notifyCancel() {
        if (listener != null) {
            listener.onCancel(this);
        }
    }
}
