/*
 * Splash screen that gates entry to the app. On creation it shows the app name, version and icon,
 * then asks for protocol agreement on first run; agreement, now or earlier, initialises the
 * application and requests configuration. The configuration result arrives on EventBus; on success
 * it stores the SMS-verification flag and then either starts auto-login or schedules the login
 * screen. The auto-login result, also from EventBus, is routed through the handler so the splash
 * lasts about 1500 ms from the login check before the main or login screen opens.
 */
package com.elnorex.phonelocation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.MainActivity;
import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.activity.manager.AccountManager;
import com.elnorex.phonelocation.bean.eventbus.AutoLoginEvent;
import com.elnorex.phonelocation.bean.eventbus.ConfigEvent;
import com.elnorex.phonelocation.dialog.FirstProtocolDialog;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.AppConfig;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Map;
import java.util.Objects;

public class WelcomeActivity extends AppCompatActivity {

    /**
     * Set when the login check begins; both delay calculations measure from it.
     */
    private long startTime = 0;
    /**
     * Message 0 opens login without trying auto-login; message 1 carries the AutoLoginEvent and
     * opens the main screen only when it reports success. Both cases release AccountManager and
     * finish the splash.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    AccountManager.release();
                    startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                    finish();
                    break;
                case 1:
                    AccountManager.release();
                    AutoLoginEvent autoLoginEvent = (AutoLoginEvent) msg.obj;
                    if (autoLoginEvent != null && autoLoginEvent.isSuccess()) {//自动登录成功
                        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                    } else {
                        startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                    }
                    finish();
                    break;
            }
        }
    };

    /**
     * 是否已经登录
     */
    private void checkLoginStatus() {

        startTime = System.currentTimeMillis();
        String userName = CacheUtils.getUserPassword().getUserName();
        String password = CacheUtils.getUserPassword().getPassword();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            // startTime was set just above, so elapsed is about 0 and the splash stays for about
            // 1500 ms before going to login.
            long minSplashMillis = 1500, elapsed = System.currentTimeMillis() - startTime;
            long delay = minSplashMillis - elapsed;
            // Dropping any pending 0 first keeps a repeated config event from queuing a second
            // launch of the login screen.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, delay < 0 ? 0 : delay);
        } else {

            // No message is sent here; navigation waits for an AutoLoginEvent in loginEventBus.
            AccountManager.autoLogin(userName, password);
        }
    }

    private void initAppServices() {

        MyApplication.init(this.getApplicationContext());
        AccountManager.requestConfig();
    }

    /**
     * 检查协议
     */
    private void checkProtocol() {
        
        // The flag defaults to false, so a fresh install shows the dialog; it is stored only on
        // agreement, so disagreeing finishes the activity and the dialog returns on the next
        // launch.
        boolean isRead = (boolean) SharePreferenceUtils.get("is_read_protocol", false);
        if (!isRead) {  //第一次登陆
            FirstProtocolDialog dialog = new FirstProtocolDialog(this);
            dialog.setProtocolListener(new FirstProtocolDialog.ProtocolListener() {
                @Override
                public void onAgree() {
                    SharePreferenceUtils.put("is_read_protocol", true);
                    initAppServices();
                }

                @Override
                public void onDisagree() {
                    finish();
                }
            });
            dialog.show();
        } else {
            initAppServices();
        }
    }

    /**
     * Empty override: back does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initViews();
    }

    protected void initViews() {

        // Registration comes before checkProtocol, so config and login events posted after it
        // reach this activity; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        ((TextView) findViewById(R.id.tvName)).setText(AppConfig.getAppName());
        ((TextView) findViewById(R.id.tvVersionName)).setText("版本：V" + AppConfig.getVersionName());
        ((ImageView) findViewById(R.id.ivIcon)).setImageResource(Objects.requireNonNull(AppConfig.getPackageInfo()).applicationInfo.icon);
        checkProtocol();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void configEventBus(ConfigEvent event) {

        // TYPE_NO_NETWORK and TYPE_FAILED only show a toast and stop here, so the flow never
        // reaches login checking.
        if (event.getType() == ConfigEvent.TYPE_NO_NETWORK) {
            Toast.makeText(WelcomeActivity.this, "网络未打开，请打开网络重试", Toast.LENGTH_SHORT).show();
        } else if (event.getType() == ConfigEvent.TYPE_FAILED) {
            Toast.makeText(WelcomeActivity.this, "请求配置失败，请重新打开App", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> map = event.getMap();
            // A missing map or key stores false; otherwise the string is parsed, so any value
            // other than true, in any case, also gives false.
            if (map != null && map.containsKey("need_sms_verification_code")) {
                SharePreferenceUtils.put("need_sms_verification_code",
                        Boolean.parseBoolean(event.getMap().get("need_sms_verification_code")));
            } else {
                SharePreferenceUtils.put("need_sms_verification_code", false);
            }
            checkLoginStatus();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginEventBus(AutoLoginEvent event) {

        // Example: if the event arrives 400 ms after startTime, the delay is 1100 ms; if it
        // arrives after 2000 ms, the delay is negative and clamped to 0.
        long minSplashMillis = 1500, elapsed = System.currentTimeMillis() - startTime;
        long delay = minSplashMillis - elapsed;
        // Pending type-1 messages are dropped so only the latest login result drives navigation.
        handler.removeMessages(1);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = event;
        handler.removeMessages(msg.what);
        handler.sendMessageDelayed(msg, delay < 0 ? 0 : delay);
    }
}
