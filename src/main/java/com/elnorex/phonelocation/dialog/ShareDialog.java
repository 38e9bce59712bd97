/*
 * Shows a bottom sheet that previews the address reported by LocationHelper, followed by a
 * caller-supplied suffix in grey. Tapping share turns the coordinates into a short share link.
 * Construction reads the address and latitude/longitude once and creates a Baidu ShareUrlSearch
 * wired to shareUrlListener. A tap shows a progress dialog and sends an asynchronous
 * location-share request. The result callback hides the progress, then either shows a toast when
 * the URL is null or passes the link to GpsUtils.shareText. onStop destroys the search object and
 * hides any progress still showing.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.share.LocationShareURLOption;
import com.baidu.mapapi.search.share.OnGetShareUrlResultListener;
import com.baidu.mapapi.search.share.ShareUrlResult;
import com.baidu.mapapi.search.share.ShareUrlSearch;
import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.helper.LocationHelper;
import com.elnorex.phonelocation.util.GpsUtils;
import com.elnorex.phonelocation.util.ToastUtils;

public class ShareDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private String addressText;
    /**
     * Appended after the address and shown in grey; it is used only in the preview and not in the
     * shared message.
     */
    private String shareText;

    public ShareDialog(@NonNull Context context, String shareText) {
        super(context, R.style.mDialog);
        this.context = context;
        this.shareText = shareText;
        init();
    }

    private void init() {
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_share);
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
        initUrlSearch();
        TextView tvContent = findViewById(R.id.tvContent);
        LocationHelper locationHelper = new LocationHelper(context);
        addressText = locationHelper.getAddress();
        // The coordinates are captured once here, so every share from this dialog uses these
        // values rather than a newer fix.
        location = new LatLng(locationHelper.getLatitude(),locationHelper.getLongitude());
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(addressText).append(shareText);
        // Grey starts at the address length, so only shareText is greyed; a 10-character address
        // with a 6-character suffix greys indices 10 to 16.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),
                addressText.length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(spannable);
        findViewById(R.id.share).setOnClickListener(this);
    }

    //响应事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share:
                shareLocation();
                break;
        }
    }

    private ShareUrlSearch urlSearch;
    private ProgressDialog progressDialog;
    /**
     * Assigned in init from LocationHelper; declaring it after init is fine because the
     * constructor only runs init once all fields are initialised.
     */
    private LatLng location;

    /**
     * The progress dialog stays up until onGetLocationShareUrlResult or onStop hides it; it is
     * cancelable, so the back key can close it in the meantime.
     */
    private void shareLocation() {
        showProgress(context, "", "加载中...", true);
        requestShareUrl();
    }

    public void requestShareUrl() {
        // Nothing is returned here; the short link arrives later through
        // shareUrlListener.onGetLocationShareUrlResult.
        urlSearch.requestLocationShareUrl(new LocationShareURLOption()
                .location(location)
                .name("分享位置") // 设置位置分享时所展示的位置名称
                .snippet("分享位置")); // 设置位置分享时所展示的位置描述信息
    }


    @Override
    protected void onStop() {
        // Releases the search object when the dialog stops, and hideProgress clears a spinner left
        // up if no result arrived before then.
        if (urlSearch != null) {
            urlSearch.destroy();
        }
        hideProgress();
        super.onStop();
    }

    private void initUrlSearch() {
        urlSearch = ShareUrlSearch.newInstance();
        // Field initialisers run before the constructor body, so shareUrlListener is already
        // assigned when init calls this method.
        urlSearch.setOnGetShareUrlResultListener(shareUrlListener);
    }

    /**
     * Only the location-share callback does any work, because requestLocationShareUrl is the only
     * request this dialog sends; the POI and route callbacks are left empty.
     */
    OnGetShareUrlResultListener shareUrlListener = new OnGetShareUrlResultListener() {
        @Override
        public void onGetPoiDetailShareUrlResult(ShareUrlResult shareUrlResult) {
        }

        @Override
        public void onGetLocationShareUrlResult(ShareUrlResult shareUrlResult) {
            // 获取短串分享地址的检索结果
            hideProgress();
            String shareUrl = shareUrlResult.getUrl();
            // With no URL the user is asked to retry and nothing is shared.
            if (shareUrl == null) {
                ToastUtils.showWithDuration(context, "转换分享地址为空，请重试", Toast.LENGTH_SHORT);
                return;
            }
            GpsUtils.shareText(context, "分享位置", "分享位置：" + shareUrl);
        }

        @Override
        public void onGetRouteShareUrlResult(ShareUrlResult shareUrlResult) {
        }
    };

    /**
     * One ProgressDialog is created lazily and reused; title, message and cancelability are reset
     * on every call, and show() is skipped if it is already on screen, so repeated taps do not
     * stack dialogs.
     */
    private void showProgress(Context context, String title, String message, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 关闭加载对话框
     */
    protected void hideProgress() {
        // Does nothing if showProgress has never been called.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
