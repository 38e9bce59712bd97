/*
 * Shows a first-run consent dialog that cannot be dismissed with the back key. The dialog is 90%
 * of the screen width and 420dp high. Its body names the app, links two agreement pages and lists
 * the permissions used. onCreate builds everything once through init(), which places clickable and
 * coloured spans at fixed character offsets shifted by the length of the app name. Tapping a link
 * opens ProtocolActivity with 0 or 1. Tapping either button dismisses the dialog and reports agree
 * or disagree to the listener given through setProtocolListener.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.util.AppConfig;

/**
 * Built with the dialog_translation style; the context passed in is kept both for sizing the
 * window and for starting ProtocolActivity from the link spans.
 */
public class FirstProtocolDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ProtocolListener listener;

    public FirstProtocolDialog(Context context) {
        super(context, R.style.dialog_translation);
        this.context = context;
    }

    public interface ProtocolListener {
        void onAgree();

        void onDisagree();
    }

    /**
     * Dismisses first and then calls the listener, so the callback runs with the dialog already
     * closed; the listener is called without a null check, so setProtocolListener must have been
     * called before either button can be tapped.
     */
    @Override
    public void onClick(View v) {
        this.dismiss();
        switch (v.getId()) {
            case R.id.tvPrimary:
                listener.onAgree();
                break;
            case R.id.tvSecondary:
                listener.onDisagree();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_first_protocol);
        // The back key cannot close it, so the user has to pick one of the two buttons.
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // For example a 1080px-wide screen gives a 972px-wide dialog.
            params.width = (int) (getScreenWidth(context) * 0.9);
            params.height = dp2px(context, 420);
            window.setAttributes(params);
        }
        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvContent = findViewById(R.id.tvContent);
        tvTitle.getPaint().setFakeBoldText(true);
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        String title = AppConfig.getAppName();
        // The offsets used further down count characters of this exact text, so any edit to the
        // fixed wording before the end of the first paragraph changes where the links land.
        String content = "欢迎您使用" + title + "，请您充分阅读并理解\n《用户协议》和《隐私政策》，点击同意按钮表示您同意以上协议\n";
        content += "1、首页功能中需获取定位权限，用于显示实时位置经纬度；\n";
        content += "2、分享App二维码需要写入文件权限，用于分享App图片二维码；\n";
        content += "3、我们不会从第三方获取、共享或对外提供您的信息；";
        spannable.append(content);
        ClickableSpan serviceClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Passes 0 for the first link, 《用户协议》, and 1 below for the second, 《隐私政策》,
                // matching their order in the text.
                ProtocolActivity.start(context, 0);
            }
        };
        ClickableSpan privacyClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ProtocolActivity.start(context, 1);
            }
        };
        // Five greeting characters come before the name and eleven follow it before the first 《》
        // link, which is six characters long; with a 4-character name the first link covers 20 to
        // 26 and the second, after the one-character 和, covers 27 to 33.
        int length = title.length();
        int serviceStartIndex = 16 + length;
        int serviceEndIndex = 22 + length;
        spannable.setSpan(serviceClickSpan, serviceStartIndex, serviceEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int privacyStartIndex = 23 + length;
        int privacyEndIndex = 29 + length;
        spannable.setSpan(privacyClickSpan, privacyStartIndex, privacyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(spannable);
        // The dark span ends at 45 plus the name length, which is the last character of the first
        // paragraph before its newline; the two link colour spans lie inside this range.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")),
                0, 45 + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#005BDD")),
                serviceStartIndex, serviceEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#005BDD")),
                privacyStartIndex, privacyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets the ClickableSpans receive taps; without it the links
        // would be drawn but would not open ProtocolActivity.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(spannable);

        findViewById(R.id.tvPrimary).setOnClickListener(this);
        findViewById(R.id.tvSecondary).setOnClickListener(this);
    }

    /**
     * 获取屏幕宽度
     *
     * @param context 上下文
     * @return int
     */
    public static int getScreenWidth(Context context) {
        // Reads the application context's display metrics, so the result is the display width in
        // pixels whichever context is passed.
        return context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * dp 转化px
     *
     * @param context  上下文
     * @param dipValue dp 值
     * @return int
     */
    public static int dp2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel; at density 2.625, 420dp
        // gives 1102.5 + 0.5 = 1103px.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Returns this so the call can be chained after the constructor and before show().
     */
    public FirstProtocolDialog setProtocolListener(ProtocolListener listener) {
        this.listener = listener;
        return this;
    }
}
