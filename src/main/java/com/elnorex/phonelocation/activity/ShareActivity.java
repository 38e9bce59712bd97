/*
 * Renders the app's download link as a QR code and lets the user share it. onCreate sets the title
 * and calls generateQrCode. That method picks the URL, draws the bitmap on a worker thread, and
 * posts message 0 to mHandler so the main thread can hide the loading dialog and show the image.
 * The share button requests write-storage permission and passes control to ShareActionListener.
 * shareApp sends the bitmap when one exists and otherwise the plain URL.
 */
package com.elnorex.phonelocation.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.AppConfig;
import com.elnorex.phonelocation.util.GpsUtils;
import com.elnorex.phonelocation.util.PermissionUtil;
import com.elnorex.phonelocation.util.QrCodeUtils;

public class ShareActivity extends BaseActivity {
    private TextView shareTextView;
    private ImageView qrCodeView;

    private String shareUrl;
    private Bitmap qrBitmap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    private void generateQrCode() {
        shareUrl = CacheUtils.getLoginData().getConfig("app_download_url", "");
        // A null or whitespace-only config value falls back to AppConfig.getDownloadUrl().
        if (shareUrl == null || shareUrl.trim().equals("")) {
            shareUrl = AppConfig.getDownloadUrl();
        }
        showLoading();
        new Thread(() -> {
            // Drawing runs off the main thread as a 400 by 400 UTF-8 code in black on white. The
            // result goes into qrBitmap and is read only after the handler message.
            qrBitmap = QrCodeUtils.createQrCode(shareUrl, 400, 400,
                    "UTF-8", "H", "1", Color.BLACK, Color.WHITE);
            mHandler.sendEmptyMessage(0);
        }).start();
    }

    /**
     * Message 0 is the only message sent. It always dismisses the loading dialog but sets the
     * image only when a bitmap was produced, so a failed render leaves the view empty.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                dismissProgressDialog();
                if (qrBitmap != null) {
                    qrCodeView.setImageBitmap(qrBitmap);
                }
            }
        }
    };

    @Override
    protected void initContent() {
        shareTextView = findViewById(R.id.tvShare);
        qrCodeView = findViewById(R.id.ivQrCode);
        AppConfig.applyTextStyle(shareTextView);
        shareTextView.setOnClickListener((view) -> {
            PermissionUtil.requestPermissions(this, new ShareActionListener(this), "写入文件权限", Manifest.permission.WRITE_EXTERNAL_STORAGE);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("分享应用");
        generateQrCode();
    }

    /**
     * A tap before the worker thread finishes, or after a failed render, still shares something:
     * the URL as text.
     */
    final void shareApp() {
        if (qrBitmap != null) {
            GpsUtils.shareBitmap(activity, "分享应用", qrBitmap);
        } else {
            GpsUtils.shareText(activity, "分享应用", shareUrl);
        }
    }
}
