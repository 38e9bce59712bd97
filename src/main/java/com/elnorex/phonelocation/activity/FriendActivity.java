/*
 * Titled "我关注的人", this screen hosts a FriendFragment inside the activity_setting layout.
 */
package com.elnorex.phonelocation.activity;

import android.view.View;

import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.fragment.FriendFragment;

public class FriendActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initContent() {
        setTitle("我关注的人");
        // commitAllowingStateLoss allows the commit even after state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FriendFragment())
                .commitAllowingStateLoss();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }
}
