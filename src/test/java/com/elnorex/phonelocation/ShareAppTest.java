/*
 * Tests cover the share screen. It draws a QR code of the download link set in the server config,
 * or of AppConfig's built-in link when none is set. The share button sends the code image through
 * a chooser once write storage permission is granted, or sends the link as text when it is too
 * long for a code. qrText decodes the shown image with ZXing, and shared unwraps the chooser
 * intent.
 */
package com.elnorex.phonelocation;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.widget.ImageView;

import com.elnorex.phonelocation.activity.ShareActivity;
import com.elnorex.phonelocation.util.AppConfig;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.pdf.shoujihaomadingwei.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareAppTest extends AppTestBase {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private ShareActivity openShare() {
        Activity main = loginAsUser();
        main.findViewById(R.id.tabSetting).performClick();
        idle(0);
        main.findViewById(R.id.tvShare).performClick();
        ShareActivity share = (ShareActivity) follow(main);
        // Waits until the dialog shown on opening is gone, so the QR code has been drawn.
        waitFor(() -> !dialog().isShowing());
        return share;
    }

    /** The text the shown QR code holds, or null when there is none. */
    private static String qrText(Activity share) {
        ImageView view = share.findViewById(R.id.ivQrCode);
        // No drawable means no code was made, for example when the link is too long.
        if (view.getDrawable() == null) return null;
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Pixels are read row by row with a stride of one width, the layout RGBLuminanceSource
        // expects.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        } catch (Exception e) {
            // A decode failure means the image is not a readable code, so it is reported as an
            // assertion failure.
            throw new AssertionError(e);
        }
    }

    /** The intent the share sheet offers. */
    private static Intent shared(Activity share) {
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void sharesQrCodeOfConfiguredLink() {
        server.setConfig("app_download_url", "https://example.org/app/download.apk");
        ShareActivity share = openShare();
        assertEquals("https://example.org/app/download.apk", qrText(share));
        share.findViewById(R.id.tvShare).performClick();
        idle(0);
        // The permission is granted before the share intent is built.
        answerPermissionRequest(share, true);
        Intent send = shared(share);
        assertEquals("image/*", send.getType());
        // EXTRA_STREAM carries the code image.
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void builtInLinkWhenNoneConfigured() {
        ShareActivity share = openShare();
        assertEquals(AppConfig.getDownloadUrl(), qrText(share));
    }

    @Test
    public void linkTooLongForCodeIsSharedAsText() {
        StringBuilder url = new StringBuilder("https://example.org/");
        while (url.length() < 3000) url.append("abcdefghij");
        server.setConfig("app_download_url", url.toString());
        // Granting up front means no permission request interrupts the text share.
        shadowOf(app).grantPermissions(STORAGE);
        ShareActivity share = openShare();
        assertNull(qrText(share));
        share.findViewById(R.id.tvShare).performClick();
        idle(0);
        Intent send = shared(share);
        assertEquals("text/plain", send.getType());
        assertEquals(url.toString(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void refusedPermissionOffersSettings() {
        // Denying the permission up front makes the share tap ask for it.
        shadowOf(app).denyPermissions(STORAGE);
        ShareActivity share = openShare();
        share.findViewById(R.id.tvShare).performClick();
        idle(0);
        answerPermissionRequest(share, false);
        // Refusing shares nothing and shows a dialog pointing to the permission settings.
        // Confirming it opens this package's app details settings.
        assertNull(shadowOf(share).peekNextStartedActivity());
        assertTrue(dialogTexts(dialog()).contains("请在权限设置中授予写入文件权限，否则该功能无法使用"));
        dialog().findViewById(R.id.tvConfirm).performClick();
        Intent settings = shadowOf(share).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }
}
