/*
 * Shows a small popup menu with rename and delete actions at the right edge of the window. Callers
 * set a listener and an anchor view through chained setters and then call showAnchored.
 * showAnchored takes only the vertical offset from PopupPositionHelper. A tap on either action
 * dismisses the popup and then notifies the listener if one is set.
 */
package com.elnorex.phonelocation.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.help.PopupPositionHelper;

public class TrackRecordPopup extends PopupWindow implements View.OnClickListener {
    private Context context;
    private View contentView;
    private TrackRecordListener listener;
    /**
     * Optional: when it is null, showAnchored uses the popup's own content view as the parent for
     * showAtLocation.
     */
    private View anchorView;

    public interface TrackRecordListener {
        void onRename();

        void onDelete();
    }

    public TrackRecordPopup(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_track_record, null);
        setContentView(contentView);
        contentView.setFocusable(true);//设置内容可获得点击事件
        contentView.setFocusableInTouchMode(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);//设置宽度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);//设置高度
        // Being focusable, the popup takes key input while shown, so the back key closes it rather
        // than reaching the screen behind.
        setFocusable(true);//获取焦点
        setOutsideTouchable(false);//不允许外部点击
        // A no-argument ColorDrawable is transparent, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable());
        contentView.findViewById(R.id.rename).setOnClickListener(this);
        contentView.findViewById(R.id.delete).setOnClickListener(this);
    }

    public TrackRecordPopup setListener(TrackRecordListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the callback, so the listener runs with it already closed.
        dismiss();
        switch (v.getId()) {
            case R.id.rename:
                if (listener != null) listener.onRename();
                break;
            case R.id.delete:
                if (listener != null) listener.onDelete();
                break;
        }
    }

    public TrackRecordPopup setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        return this;
    }

    public void showAnchored() {
        // Only position[1] is used, as the y offset; x is fixed at 0, so with TOP|RIGHT gravity
        // the popup sits flush with the right edge of the window.
        int[] position = PopupPositionHelper.calculatePopWindowPos(anchorView, contentView);
        if (anchorView != null) {
            showAtLocation(anchorView, Gravity.TOP | Gravity.RIGHT, 0, position[1]);
        } else {
            showAtLocation(getContentView(), Gravity.TOP | Gravity.RIGHT, 0, position[1]);
        }
    }
}
