/*
 * Shows either the privacy policy or the user agreement in a WebView, chosen by the int "type"
 * extra passed to start. Type 1 loads a remote privacy page and puts the app name, company name
 * and service QQ in its query string. Any other value loads the bundled protocol.html asset.
 * JsInterface exposes the same three values to page scripts.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.util.AppConfig;

/**
 * 用户协议和准则
 */
public class ProtocolActivity extends BaseActivity {

    /**
     * Defaults to 0, the user-agreement case, when there is no intent or no "type" extra.
     */
    private   int protocolType;

    /**
     * Callers pass 1 for the privacy policy and any other value for the user agreement.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, ProtocolActivity.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }



    /**
     * Holds the three strings given at construction, so pages read values fixed when the screen
     * opened.
     */
    public static class JsInterface {
        private String appName;
        private String  companyName;
        private String  keFuQq;

        public JsInterface(Context context, String appName, String companyName, String keFuQq) {
            this.appName=appName;
            this.companyName=companyName;
            this.keFuQq=keFuQq;
        }

        @JavascriptInterface
        public String getAppName() {
            return appName;
        }

        @JavascriptInterface
        public String getCompanyName() {
            return companyName;
        }

        @JavascriptInterface
        public String getKeFuQQ() {
            return keFuQq;
        }

    }



    @Override
    protected void initContent() {
        showReturnButton();
        // An intent without the extra leaves the default 0.
        if (getIntent() != null) {
            protocolType = getIntent().getIntExtra("type", 0);
        }
        if (protocolType == 1) {
            setTitle("隐私协议");
        } else {
            setTitle("用户协议");
        }

        findViewById(R.id.bt_ok).setOnClickListener((v)->{finish();});
        WebView webView = findViewById(R.id.webView);

        WebSettings webSettings = webView.getSettings();

        // Registered under the name "DuanZiObject", so scripts in either loaded page call the
        // annotated getters on that object.
        webView.addJavascriptInterface(new JsInterface(this, AppConfig.getAppName(),
                AppConfig.getConfigValue("COMPANY_NAME"), AppConfig.getConfigValue("CUSTOMER_SERVICE_QQ")), "DuanZiObject");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // JavaScript and DOM storage are enabled above, before either page loads.
        if (protocolType == 1) {
            webView.loadUrl("http://privacy.example/phonelocation.html?n="+AppConfig.getAppName()+
                    "&gs="+AppConfig.getConfigValue("COMPANY_NAME")+"&qq="+AppConfig.getConfigValue("CUSTOMER_SERVICE_QQ"));
        } else {
            // The bundled asset gets its values only through the JsInterface object, not through
            // query parameters.
            webView.loadUrl("file:///android_asset/protocol.html");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_protocol;
    }
}
