/*
 * Collects a phone number and a password typed twice, checks them locally, and passes them to
 * AccountApi.register. The call returns nothing. The outcome comes back later as a
 * RegisterResponseBean posted on EventBus, which registerEventBus handles on the main thread. The
 * subscription starts in initContent and ends in onDestroy, so replies are heard only while the
 * screen exists. The consent checkbox text carries two tappable links that open ProtocolActivity.
 */
package com.elnorex.phonelocation.activity;

import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.activity.api.AccountApi;
import com.elnorex.phonelocation.net.RegisterResponseBean;
import com.elnorex.phonelocation.util.InputValidator;
import com.elnorex.phonelocation.util.NetworkUtils;
import com.elnorex.phonelocation.util.ToastUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class RegisterActivity extends BaseActivity {

    private CheckBox agreementCheckBox;
    private EditText accountEdit, passwordEdit, confirmEdit;
    /**
     * Trimmed copies of the three fields, filled by attemptRegister just before validation.
     * register() reads username and password from here, so it must only run after attemptRegister
     * has set them.
     */
    private String username, password, confirmPassword;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    /**
     * Looks up the form views and routes taps on the register button and rightText to onClick. The
     * layout from getLayoutId must already be in place for these lookups to find anything.
     */
    private void initViews() {
        accountEdit = findViewById(R.id.account_edt);
        passwordEdit = findViewById(R.id.pwd_edt);
        confirmEdit = findViewById(R.id.con_edt);
        agreementCheckBox = findViewById(R.id.cbAgreement);

        findViewById(R.id.ivRegister).setOnClickListener(this);
        findViewById(R.id.rightText).setOnClickListener(this);

        // The consent text is 15 characters long. Offsets 2 to 8 (end exclusive) cover 《用户协议》 and
        // 9 to the end cover 《隐私政策》, so any change to the wording means recomputing these offsets.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append("同意《用户协议》和《隐私政策》");
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // The agreement link passes 0 and the privacy link passes 1 to
                // ProtocolActivity.start; the two spans differ only in this argument.
                ProtocolActivity.start(activity, 0);
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ProtocolActivity.start(activity, 1);
            }
        };
        stringBuilder.setSpan(agreementSpan, 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(privacySpan, 9, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementCheckBox.setText(stringBuilder);

        // The colour spans are added after the first setText, so the text is set again below to
        // show them. Without LinkMovementMethod the ClickableSpans would not receive taps.
        stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTheme)), 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTheme)), 9, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
        agreementCheckBox.setText(stringBuilder);
    }

    @Override
    protected void initContent() {
        // Paired with the unregister in onDestroy; without it registerEventBus never sees the
        // server reply.
        EventBus.getDefault().register(this);
        setTitle("注册");
        setRightText("登录");
        showReturnButton();
        initViews();
    }

    private void register() {
        AccountApi.register(username, password);
    }

    /**
     * Runs the checks in a fixed order: network, empty fields, password lengths of 6 to 16, phone
     * format, special characters, matching passwords, then the consent box. It stops at the first
     * failure with a toast. For example, the password "abc12" (5 characters) fails on length
     * before the phone number is ever examined.
     */
    private void attemptRegister() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showShort(this, "请连接网络");
            return;
        }

        // Trimming happens before any check, so "  123456 " counts as six characters.
        username = accountEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        confirmPassword = confirmEdit.getText().toString().trim();


        if (TextUtils.isEmpty(username)) {
            ToastUtils.showShort(this, getString(R.string.username_not_null));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort(this, getString(R.string.password_not_null));
            return;
        }


        if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtils.showShort(this, getString(R.string.confirm_password_not_null));
            return;
        }

        if (password.length() < 6) {
            ToastUtils.showShort(this, getString(R.string.password_length_not_short_six));
            return;
        }

        if (password.length() > 16) {
            ToastUtils.showShort(this, getString(R.string.confirm_password_length_not_long_32));
            return;
        }

        if (confirmPassword.length() < 6) {
            ToastUtils.showShort(this, getString(R.string.confirm_password_length_not_short_six));
            return;
        }

        if (confirmPassword.length() > 16) {
            ToastUtils.showShort(this, getString(R.string.confirm_password_length_not_long_32));
            return;
        }

        if (!InputValidator.isPhoneNumber(username)) {
            ToastUtils.showShort(this, getString(R.string.username_only_input_phone_number));
            return;
        }

        if (InputValidator.hasSpecialChars(password)) {
            ToastUtils.showShort(this, getString(R.string.password_only_input_char_and_number));
            return;
        }

        if (InputValidator.hasSpecialChars(confirmPassword)) {
            ToastUtils.showShort(this, getString(R.string.confirm_password_only_input_char_and_number));
            return;
        }

        // Equality is only tested after both passwords passed the length and character checks.
        if (!confirmPassword.equals(password)) {
            ToastUtils.showShort(this, getString(R.string.password_compare_fail));
            return;
        }

        if (!agreementCheckBox.isChecked()) {
            ToastUtils.showShort(this, "请同意《用户协议》和《隐私政策》");
            return;
        }

        register();

    }


    @Override
    public void onClick(View v) {
        // ivRegister starts validation; rightText closes this screen without registering.
        switch (v.getId()) {
            case R.id.ivRegister:
                attemptRegister();
                break;
            case R.id.rightText:
                finish();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void registerEventBus(RegisterResponseBean registerResponseBean) {
        if ("0".equals(registerResponseBean.getHead().getResultCode())) {
            ToastUtils.showShort(this, "注册成功!");
            finish();
        } else {
            ToastUtils.showShort(this, registerResponseBean.getHead().getResultMsg());
        }
    }


}
