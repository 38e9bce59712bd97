/*
 * Handles a sign-up that also needs an SMS code. The user requests a code for the typed phone
 * number, then enters that code and the password twice. The form is checked locally before
 * AccountApi.registerWithSmsCode is called. Both server replies arrive through EventBus on the
 * main thread: SendSmsCodeEvent for the code request and RegisterResponseBean for the sign-up. A
 * confirmed code request starts a SendCodeTimer, which locks the code button and counts down on
 * it; onDestroy cancels the timer and ends the subscription.
 */
package com.elnorex.phonelocation.activity;

import android.os.CountDownTimer;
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
import android.widget.TextView;
import android.widget.Toast;

import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.activity.api.AccountApi;
import com.elnorex.phonelocation.bean.eventbus.SendSmsCodeEvent;
import com.elnorex.phonelocation.net.RegisterResponseBean;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.util.InputValidator;
import com.elnorex.phonelocation.util.NetworkUtils;
import com.elnorex.phonelocation.util.ToastUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class RegisterSmsActivity extends BaseActivity {

    private CheckBox agreementCheckBox;
    private EditText accountEdit, passwordEdit, confirmEdit, smsCodeEdit;
    private String username, password, confirmPassword, smsCode;
    private TextView getSmsCodeButton;
    /**
     * Created once in initViews and started only when a code request succeeds; onDestroy cancels
     * it and clears the reference.
     */
    private SendCodeTimer countDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_sms;
    }

    private void initViews() {
        // 90000 ms in total with a tick every 1000 ms, so the button label counts down once per
        // second for 90 seconds.
        countDownTimer = new SendCodeTimer(90000, 1000);
        smsCodeEdit = findViewById(R.id.etSmsCode);
        getSmsCodeButton = findViewById(R.id.tvGetSmsCode);
        accountEdit = findViewById(R.id.account_edt);
        passwordEdit = findViewById(R.id.pwd_edt);
        confirmEdit = findViewById(R.id.con_edt);
        agreementCheckBox = findViewById(R.id.cbAgreement);

        getSmsCodeButton.setOnClickListener(this);
        findViewById(R.id.ivRegister).setOnClickListener(this);
        findViewById(R.id.rightText).setOnClickListener(this);

        // Offsets 2 to 8 and 9 to the end select the two bracketed titles in the 15-character
        // consent text; edit them together with the wording.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append("同意《用户协议》和《隐私政策》");
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // The agreement span passes 0 and the privacy span passes 1; the two spans differ
                // only in this argument.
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

        // The colour spans come after the first setText, so the text is set a second time.
        // LinkMovementMethod is what lets the ClickableSpans react to taps.
        stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTheme)), 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTheme)), 9, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
        agreementCheckBox.setText(stringBuilder);
    }

    @Override
    protected void initContent() {
        // Needed for both registerEventBus and sendSmsEventBus. Paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        setTitle("注册");
        setRightText("登录");
        showReturnButton();
        initViews();
    }

    private void register() {
        // smsCode is checked only for being non-empty before it is sent along with the username
        // and password.
        AccountApi.registerWithSmsCode(username, password, smsCode);
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast. The order is:
     * network, username empty, SMS code empty, passwords empty, password lengths of 6 to 16, phone
     * format, special characters, matching passwords, consent. A missing SMS code is reported
     * before anything about the password.
     */
    private void attemptRegister() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showShort(this, "请连接网络");
            return;
        }

        username = accountEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        confirmPassword = confirmEdit.getText().toString().trim();
        // All four values are trimmed before checking, and these trimmed copies are what
        // register() sends.
        smsCode = smsCodeEdit.getText().toString().trim();


        if (TextUtils.isEmpty(username)) {
            ToastUtils.showShort(this, getString(R.string.username_not_null));
            return;
        }

        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.showShort(this, getString(R.string.sms_not_null));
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

        // For example, "abc123" and "abc124" pass every earlier check and are stopped here.
        if (!confirmPassword.equals(password)) {
            ToastUtils.showShort(this, getString(R.string.password_compare_fail));
            return;
        }

        // Consent is checked last, so the user sees every field error before being asked to tick
        // the box.
        if (!agreementCheckBox.isChecked()) {
            ToastUtils.showShort(this, "请同意《用户协议》和《隐私政策》");
            return;
        }

        register();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // ivRegister validates and submits; rightText closes the screen; tvGetSmsCode requests
            // a code.
            case R.id.ivRegister:
                attemptRegister();
                break;
            case R.id.rightText:
                finish();
                break;
            case R.id.tvGetSmsCode:
                // Reads the account text as typed, without the trim applied in attemptRegister,
                // and checks only the phone format before asking for a code.
                String phoneNumber = accountEdit.getText().toString();
                if (!InputValidator.isPhoneNumber(phoneNumber)) {
                    ToastUtils.show(activity, "请输入正确的手机号码", Toast.LENGTH_SHORT);
                    return;
                }
                // The countdown does not start here. It starts in sendSmsEventBus, once the server
                // confirms the send.
                AccountApi.sendSmsCode(phoneNumber);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // The timer is cancelled first so no later onTick or onFinish touches the button after the
        // screen is gone. The null check covers the case where the timer was never created.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Unregistering stops both subscriber methods from running on a finished activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void registerEventBus(RegisterResponseBean registerResponseBean) {
        // Success is a result code equal to the string "0", which closes the screen. The
        // literal-first comparison keeps a null code out of the success branch without throwing.
        // Any other code shows the server's message.
        if ("0".equals(registerResponseBean.getHead().getResultCode())) {
            ToastUtils.showShort(this, "注册成功!");
            finish();
        } else {
            ToastUtils.showShort(this, registerResponseBean.getHead().getResultMsg());
        }
    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    public void sendSmsEventBus(SendSmsCodeEvent event) {
        // A successful send shows a confirmation and starts the 90-second countdown. A failure
        // shows the server's message and leaves the code button as it was.
        if (event != null) {
            ApiResponse apiResponse = event.getApiResponse();
            if (apiResponse.success()) {
                ToastUtils.show(activity, "验证码已发送", Toast.LENGTH_SHORT);
                countDownTimer.start();
            } else {
                ToastUtils.show(activity, apiResponse.getMessage(), Toast.LENGTH_SHORT);
            }
        }
    }


    /**
     * Drives the code button during the wait. Each tick locks the button, greys it and shows the
     * whole seconds left. The finish restores its label, themed background and clickability.
     */
    private class SendCodeTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Runs once the 90 seconds elapse. It never runs if onDestroy cancelled the timer
            // first.
            getSmsCodeButton.setText("重新获取");
            getSmsCodeButton.setBackgroundResource(R.drawable.oval_theme_selector25);
            getSmsCodeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is switched off on every tick, which keeps the button locked for the
            // whole countdown.
            getSmsCodeButton.setClickable(false);
            getSmsCodeButton.setBackgroundResource(R.drawable.oval_gray15);
            // Integer division drops the fraction, so 45600 ms left shows as "45s".
            getSmsCodeButton.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
