/*
 * Feedback form that checks a phone number and a message, shows the loading dialog, and after a
 * short delay clears the form and thanks the user.
 */
package com.elnorex.phonelocation.activity;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.util.ToastUtils;

public class FeedbackActivity extends BaseActivity {
    private EditText phoneEdit;
    private EditText contentEdit;

    @Override
    protected void initContent() {
        setTitle("意见反馈");
        setRightText("提交");
        phoneEdit = findViewById(R.id.etPhone);
        contentEdit = findViewById(R.id.etContent);
        //提交意见反馈
        findViewById(R.id.rightText).setOnClickListener(v ->{
            // Input is trimmed only at the ends, so "138 0013 8000" gives length 13 and fails the
            // 11-character check below, while "13800138000" passes.
            if(phoneEdit.getText().toString().trim().equals("")){
                ToastUtils.showHint(activity,"请输入你的手机号码");
                return;
            }
            if(phoneEdit.getText().toString().trim().length() != 11){
                ToastUtils.showHint(activity,"请输入正确的手机号码");
                return;
            }
            // Any non-blank description is accepted; there is no length limit.
            if(contentEdit.getText().toString().trim().equals("")){
                ToastUtils.showHint(activity,"请输入你的意见描述");
                return;
            }

            // Uses BaseActivity's cancelable dialog.
            showLoading();
            // After 700 ms the dialog closes, both fields are cleared and thanks are shown.
            // dismissProgressDialog keeps the dialog for reuse.
            new Handler().postDelayed(() -> {
                dismissProgressDialog();
                phoneEdit.setText("");
                contentEdit.setText("");
                ToastUtils.showHint(activity,"感谢您的意见！");
            }, 700);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }
}
