/*
 * Hosts a SettingFragment inside this activity's fragment_container.
 */
package com.elnorex.phonelocation.activity;

import android.view.View;

import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.fragment.SettingFragment;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initContent() {
        // replace keeps at most one fragment in the container. commitAllowingStateLoss does not
        // throw if the state has already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new SettingFragment())
                .commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }
}
