/*
 * Requests runtime permissions through RxPermissions and reports each outcome to a
 * PermissionCallback. When a permission is denied and no rationale may be shown, it also offers a
 * dialog that opens the app settings.
 */
package com.elnorex.phonelocation.util;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.elnorex.phonelocation.dialog.MessageDialog;
import com.elnorex.phonelocation.settings.AppSettingsLauncher;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * 权限申请工具类
 */
public class PermissionUtil {

    public interface PermissionCallback {
        void onDenied();

        void onGranted();
    }

    public static void requestPermissions(final FragmentActivity activity, final PermissionCallback callback, final String permissionName,
                                          String... permissions) {

        RxPermissions rxPermissions = new RxPermissions(activity);
        // requestEach emits one result for each permission, so the callback can fire once per
        // permission; with two permissions, one granted and one denied, it receives both onGranted
        // and onDenied.
        rxPermissions.requestEach(permissions)
                .subscribe(permission -> {
                    if (permission.granted) {
                        callback.onGranted();
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show();
                        callback.onDenied();
                    } else {
                        MessageDialog.Builder builder = new MessageDialog.Builder(activity, "权限请求",
                                "请在权限设置中授予" + permissionName + "，否则该功能无法使用", "去设置");
                        builder.setCancelText("取消");
                        builder.setListener(new MessageDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                new AppSettingsLauncher(activity).launch();
                            }
                        });
                        builder.show(false);
                        // onDenied fires at once, without waiting for the dialog or the settings
                        // screen.
                        callback.onDenied();
                    }
                });
    }
}
