/*
 * Shows a screen of emergency and service hotline buttons and dials the chosen number once the
 * phone-call permission is granted. initContent routes every button to this activity's onClick.
 * The 110 button first asks for confirmation in a non-cancelable dialog, while the others dial
 * whatever text the tapped view shows. All dialing goes through callNumber, which requests
 * CALL_PHONE through PermissionUtil and reaches GpsUtils.callPhone only from the granted callback.
 */
package com.elnorex.phonelocation.activity;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.dialog.MessageDialog;
import com.elnorex.phonelocation.util.GpsUtils;
import com.elnorex.phonelocation.util.PermissionUtil;

public class SafeHelperActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initContent() {
        setTitle("SOS救助");
        // Each button must be registered here; a hotline view added to the layout without its own
        // line never reaches onClick.
        findViewById(R.id.tvCallPolice).setOnClickListener(this);
        findViewById(R.id.tv112).setOnClickListener(this);
        findViewById(R.id.tv119).setOnClickListener(this);
        findViewById(R.id.tv120).setOnClickListener(this);
        findViewById(R.id.tv114).setOnClickListener(this);
        findViewById(R.id.tv95518).setOnClickListener(this);
        findViewById(R.id.tv95511).setOnClickListener(this);
        findViewById(R.id.tv95500).setOnClickListener(this);
        findViewById(R.id.tv95585).setOnClickListener(this);
        findViewById(R.id.tv95590).setOnClickListener(this);
        findViewById(R.id.tv95510).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tvCallPolice:
                // Only 110 is confirmed first, and its number is passed as a literal, so the
                // tvCallPolice label does not have to be a dialable string.
                MessageDialog.Builder confirmDialog = new MessageDialog.Builder(activity, "是否确认拨打110？", "虚假报警将承担法律责任，慎重使用110功能", "是");
                confirmDialog.setCancelText("否");
                confirmDialog.setConfirmTextColor(Color.parseColor("#FF0000"));
                confirmDialog.setConfirmListener(new MessageDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        callNumber("110");
                    }
                });
                confirmDialog.setCancelable(false).show(false);
                break;
            case R.id.tv112:
                // These cases share one body: the dialed number is the view's displayed text, so
                // each label in the layout must be exactly the number, for example "112".
                callFromView(view);
                break;
            case R.id.tv119:
                callFromView(view);
                break;
            case R.id.tv120:
                callFromView(view);
                break;
            case R.id.tv114:
                callFromView(view);
                break;
            case R.id.tv95518:
                callFromView(view);
                break;
            case R.id.tv95511:
                callFromView(view);
                break;
            case R.id.tv95500:
                callFromView(view);
                break;
            case R.id.tv95585:
                callFromView(view);
                break;
            case R.id.tv95590:
                callFromView(view);
                break;
            case R.id.tv95510:
                callFromView(view);
                break;
        }
    }

    /**
     * The cast assumes the clicked view is a TextView, which holds for the ids registered in
     * initContent. The text is passed to callNumber unchanged, with no trimming or validation.
     */
    private void callFromView(View view) {
        TextView callView = (TextView) view;
        callNumber(callView.getText().toString());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_safe_helper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * phoneNumber is final because the anonymous callback captures it. onDenied is empty, so a
     * refused permission does nothing and gives no feedback.
     */
    private void callNumber(final String phoneNumber) {
        PermissionUtil.requestPermissions(this, new PermissionUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                GpsUtils.callPhone(activity, phoneNumber);
            }

            @Override
            public void onDenied() {
            }
        }, "拨打电话权限", Manifest.permission.CALL_PHONE);
    }
}
