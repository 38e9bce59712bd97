/*
 * Login screen that checks a phone-number account and a password, sends the login through LoginApi
 * and handles the response delivered on the EventBus. initContent registers first, builds the
 * views, then fills in cached credentials and logs in automatically when both are present. A
 * result code of "0" opens MainActivity and closes this screen. Any other result message is shown
 * as a toast. The register action chooses SMS or plain registration from a stored flag.
 */
package com.elnorex.phonelocation.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.MainActivity;
import com.elnorex.phonelocation.activity.api.LoginApi;
import com.elnorex.phonelocation.net.LoginResponseBean;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.InputValidator;
import com.elnorex.phonelocation.util.NetworkUtils;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.ToastUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class LoginActivity extends BaseActivity {


    /**
     * These first hold the cached values, then the trimmed field text from each attempt.
     */
    private String userName, password;

    private EditText accountEdit;

    private EditText pwdEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * Pre-fills the fields from the cached credentials and logs in automatically when both are
     * non-empty. This needs the views from initViews to exist already.
     */
    private void fillSavedCredentials() {
        userName = CacheUtils.getUserPassword().getUserName();
        password = CacheUtils.getUserPassword().getPassword();
        accountEdit.setText(userName);
        pwdEdit.setText(password);
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            attemptLogin();
        }
    }

    private void initViews() {

        setTitle("登录");
        setRightText("注册");

        accountEdit = findViewById(R.id.account_edt);
        pwdEdit = findViewById(R.id.pwd_edt);
        findViewById(R.id.ivLogin).setOnClickListener(this);
        findViewById(R.id.rightText).setOnClickListener(this);
    }

    /**
     * The loading indicator shown here is dismissed in loginEventBus once a response arrives.
     */
    private void doLogin() {
        showLoading();
        LoginApi.login(userName, password);
    }

    private void attemptLogin() {
        // The network check comes first, so nothing is validated while offline.
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.showMessage(this, "请链接网络");
            return;
        }

        // The text is trimmed, so "  123456 " counts as 6 characters.
        userName = accountEdit.getText().toString().trim();
        password = pwdEdit.getText().toString().trim();

        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showMessage(this, getString(R.string.username_not_null));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showMessage(this, getString(R.string.password_not_null));
            return;
        }

        // The checks run in order: the account needs at least 6 characters, and the password 6 to
        // 16. For example, a 17-character password stops at the third branch.
        if (userName.length() < 6) {
            ToastUtils.showMessage(this, getString(R.string.username_length_not_short_six));
            return;
        } else if (password.length() < 6) {
            ToastUtils.showMessage(this, getString(R.string.password_length_not_short_six));
            return;
        } else if (password.length() > 16) {
            ToastUtils.showMessage(this, getString(R.string.confirm_password_length_not_long_32));
            return;
        }

        // The phone-number format is checked only after the length checks pass.
        if (!InputValidator.isPhoneNumber(userName)) {
            ToastUtils.showMessage(this, getString(R.string.username_only_input_phone_number));
            return;
        }

        if (InputValidator.hasIllegalChars(password)) {
            ToastUtils.showMessage(this, getString(R.string.password_only_input_char_and_number));
            return;
        }

        doLogin();
    }

    private void goToRegister() {
        // The flag is read from preferences with a default of false, so RegisterActivity opens
        // when it was never stored.
        if ((boolean) SharePreferenceUtils.get("need_sms_verification_code", false)) {
            startActivity(new Intent(this, RegisterSmsActivity.class));
        } else {
            startActivity(new Intent(this, RegisterActivity.class));
        }
    }

    @Override
    protected void initContent() {
        // Registers before the automatic login in fillSavedCredentials can fire, so its response is
        // received.
        EventBus.getDefault().register(this);
        initViews();
        fillSavedCredentials();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginEventBus(LoginResponseBean bean) {
        // A null head shows no toast, but the progress dialog is still dismissed below.
        if (bean.getHead() != null && "0".equals(bean.getHead().getResultCode())) {
            hideKeyboard();
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else if (!(bean.getHead() == null)) {
            ToastUtils.showMessage(this, bean.getHead().getResultMsg());
            // Only this exact message clears the password field; the account is kept.
            if ("用户名或密码错误".equals(bean.getHead().getResultMsg())) {
                pwdEdit.setText(null);
            }
        }
        dismissProgressDialog();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivLogin:
                attemptLogin();
                break;
            case R.id.rightText:
                goToRegister();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This unregisters the subscription made in initContent.
        EventBus.getDefault().unregister(this);
    }
}
