/*
 * The settings page: each of six links starts one screen, and the agreement and privacy links
 * share ProtocolActivity with types 0 and 1. onCreateView wires every id in ENTRIES to this
 * fragment as click listener, and onClick picks the screen by view id.
 */
package com.elnorex.phonelocation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.activity.FeedbackActivity;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.activity.SafeHelperActivity;
import com.elnorex.phonelocation.activity.ShareActivity;

/**
 * 设置: the settings tab and SettingActivity. Each entry opens one screen: VIP, share the app,
 * feedback, SOS hotlines, the user agreement (type 0) and the privacy policy (type 1).
 */
public class SettingFragment extends BaseFragment {

    /**
     * Every id here must exist in fragment_setting, or findViewById returns null and the
     * setOnClickListener call throws.
     */
    private static final int[] ENTRIES = {R.id.tvVip, R.id.tvShare, R.id.tvFeedback, R.id.tvSos,
            R.id.tvAgreement, R.id.tvPrivacy};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // A new entry needs its id added here and a matching case in onClick; an id with no case
        // gets clicks that do nothing.
        for (int id : ENTRIES) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvVip:
                // mContext is the host activity stored in onAttach, so the new screen starts from
                // that activity's task.
                startActivity(new Intent(mContext, PayActivity.class));
                break;
            case R.id.tvShare:
                startActivity(new Intent(mContext, ShareActivity.class));
                break;
            case R.id.tvFeedback:
                startActivity(new Intent(mContext, FeedbackActivity.class));
                break;
            case R.id.tvSos:
                startActivity(new Intent(mContext, SafeHelperActivity.class));
                break;
            case R.id.tvAgreement:
                // ProtocolActivity chooses which text to show from the second argument.
                ProtocolActivity.start(mContext, 0);
                break;
            case R.id.tvPrivacy:
                ProtocolActivity.start(mContext, 1);
                break;
        }
    }
}
