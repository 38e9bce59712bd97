/*
 * Slides up a full-width bottom sheet with a text field prefilled with the current name and the
 * caret at its end. Confirm validates the text and hands it, with the dialog, to the
 * RenameListener. The dialog does not dismiss itself on confirm, so the listener decides when to
 * close it. The close button and outside taps dismiss it without any callback.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.util.ToastUtils;

public class RenameDialog extends Dialog implements View.OnClickListener {
    public interface RenameListener {
        void onRename(String name, RenameDialog dialog);
    }

    private Context context;
    private EditText nameInput;
    private RenameListener listener;
    /**
     * Must be non-null: init reads its length to place the caret, and confirm compares the new
     * text against it.
     */
    private String originalName;

    public RenameDialog(@NonNull Context context, String originalName) {
        super(context, R.style.mDialog);
        this.context = context;
        this.originalName = originalName;
        init();
    }

    public RenameDialog setListener(RenameListener listener) {
        this.listener = listener;
        return this;
    }

    //响应事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvConfirm:
                String name = nameInput.getText().toString();
                // Empty or whitespace-only input is rejected with a toast and the dialog stays
                // open; only the check trims, and the name passed on keeps its spaces.
                if (name.trim().equals("")) {
                    ToastUtils.show(context, "名称不能为空");
                    return;
                }
                // The comparison is exact and untrimmed, so "abc " counts as a change from "abc".
                if (name.equals(originalName)) {
                    ToastUtils.show(context, "名称不能相同");
                    return;
                }
                // Called without a null check, so setListener must be called before the user can
                // confirm; the dialog is left open for the listener to dismiss.
                listener.onRename(name, this);
                break;
            case R.id.close:
                dismiss();
                break;
        }
    }

    private void init() {
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_rename);
        Window window = getWindow();
        WindowManager.LayoutParams params = null;
        if (window != null) {
            window.setWindowAnimations(R.style.BottomDialog_Animation);
            window.setGravity(Gravity.BOTTOM);
            params = window.getAttributes();
        }
        if (params != null) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        nameInput = findViewById(R.id.etName);
        nameInput.setText(originalName);
        // Puts the caret after the existing text, so typing continues the current name.
        nameInput.setSelection(originalName.length());
        findViewById(R.id.tvConfirm).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }
}
