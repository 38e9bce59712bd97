/*
 * Hosts four tab fragments in one container and keeps the bottom labels in step with the one
 * shown. initContent wires the labels, recovers fragments restored under the tags tab0 to tab3,
 * and starts tracking for a logged-in user. Clicks and onResume both go through switchTab, which
 * records lastTab so a later resume returns to the same tab. Fragments are created on first show
 * and afterwards only hidden and shown.
 */
package com.elnorex.phonelocation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.activity.BaseActivity;
import com.elnorex.phonelocation.fragment.FriendFragment;
import com.elnorex.phonelocation.fragment.GPSFragment;
import com.elnorex.phonelocation.fragment.HomeFragment;
import com.elnorex.phonelocation.fragment.SettingFragment;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.TrackManager;

/**
 * The screen after login: four tabs (home, GPS tools, friends, settings) at the bottom, switched
 * as LocationAndHistoryActivity switches its fragments. It also starts the track service for the
 * logged-in user.
 */
public class MainActivity extends BaseActivity {

    /**
     * TITLES and TAB_IDS are parallel arrays. Index i gives the label and view id of tab i and
     * also selects fragments[i], tabViews[i] and the case in createFragment, so their order must
     * match.
     */
    private static final String[] TITLES = {"首页", "GPS工具", "我关注的人", "设置"};
    private static final int[] TAB_IDS = {R.id.tabHome, R.id.tabGps, R.id.tabFriend, R.id.tabSetting};

    private FragmentManager fragmentManager;
    private final Fragment[] fragments = new Fragment[4];
    private final TextView[] tabViews = new TextView[4];

    // 上一个选中的tab栏的索引
    private int lastTab = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initContent() {
        for (int i = 0; i < TAB_IDS.length; i++) {
            tabViews[i] = findViewById(TAB_IDS[i]);
            tabViews[i].setText(TITLES[i]);
            tabViews[i].setOnClickListener(this);
        }
        fragmentManager = getSupportFragmentManager();
        // After a recreate the manager has restored the tabs already added; they are reused.
        for (int i = 0; i < fragments.length; i++) {
            // The tag must match the one showFragment adds with. Otherwise a restored fragment is
            // missed and a second copy is added over it.
            fragments[i] = fragmentManager.findFragmentByTag("tab" + i);
        }
        startTrackService();
    }

    /**
     * Nothing else starts the track service; it runs for the cached login user only.
     */
    private void startTrackService() {
        if (!TextUtils.isEmpty(CacheUtils.getLoginData().getUserName())) {
            TrackManager.getInstance().init(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks on views other than the four tabs switch nothing.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                switchTab(i);
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume opens the home tab; later ones re-show the last chosen tab.
        switchTab(lastTab == -1 ? 0 : lastTab);
    }

    private void switchTab(int position) {
        showFragment(position);
        lastTab = position;
    }

    /**
     * Hides every fragment that exists, then shows the requested one, creating and adding it only
     * on first use, so each tab keeps its state across switches.
     */
    private void showFragment(int tab) {
        // The hides, the add or show, and the commit share one transaction, so the switch happens
        // in one step.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        if (fragments[tab] == null) {
            fragments[tab] = createFragment(tab);
            transaction.add(R.id.fragment_container, fragments[tab], "tab" + tab);
        } else {
            transaction.show(fragments[tab]);
        }
        // commitAllowingStateLoss lets a switch from a click or from onResume go through even
        // after the activity state has been saved.
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < tabViews.length; i++) {
            // Example: tab 2 marks label 2 selected in the theme color and the other three
            // unselected in the tinge color.
            tabViews[i].setSelected(i == tab);
            tabViews[i].setTextColor(getResources().getColor(i == tab ? R.color.colorTheme : R.color.text_color_tinge));
        }
        setTitle(TITLES[tab]);
        hideKeyboard();
    }

    private Fragment createFragment(int tab) {
        switch (tab) {
            case 1:
                return new GPSFragment();
            case 2:
                return new FriendFragment();
            case 3:
                return new SettingFragment();
            // Any position other than 1, 2 or 3, including 0, gives the home fragment.
            default:
                return new HomeFragment();
        }
    }

    @Override
    protected void onDestroy() {
        TrackManager.getInstance().stopTrack();
        super.onDestroy();
    }
}
