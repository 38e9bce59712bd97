/*
 * Two-page pager holding a compass page (index 0) and a level page (index 1), with two dot
 * indicators and a toolbar text button that locks the compass. selectPage updates the title, the
 * dots and the right text for the shown page, and toggleLock flips one flag that is pushed to the
 * compass view and shown through the text color.
 */
package com.elnorex.phonelocation.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.adapter.MenuAdapter;
import com.elnorex.phonelocation.fragment.CompassFragment;
import com.elnorex.phonelocation.fragment.GradienterFragment;

import java.util.ArrayList;
import java.util.List;

public class CompassActivity extends BaseActivity {

    private List<Fragment> fragments = new ArrayList<>();
    private ViewPager viewPager;
    private View compassDot;
    private View gradienterDot;

    private CompassFragment compassFragment;

    /**
     * Starts false; toggled only by the toolbar text. It keeps its value when pages change, and
     * selectPage(0) recolors the text from it.
     */
    private boolean locked;

    private void updateTextColor() {
        // Theme color means locked, white means unlocked.
        setRightTextColor(getResources().getColor(locked ? R.color.colorTheme : R.color.white));
    }

    @Override
    protected void initContent() {
        setTitle("指南针");
        viewPager = findViewById(R.id.mViewPager);
        compassDot = findViewById(R.id.compassDot);
        gradienterDot = findViewById(R.id.gradienterDot);
        updateTextColor();
        // The click is bound to the text slot view, not to the label inside it.
        findViewById(R.id.rightText).setOnClickListener(view -> toggleLock());
        // The reference is kept so toggleLock can reach compassView; the order of add calls fixes
        // page indices 0 and 1.
        fragments.add(compassFragment = new CompassFragment());
        fragments.add(new GradienterFragment());
        viewPager.setAdapter(new MenuAdapter(getSupportFragmentManager(),fragments));
        // The listener fires only on later page changes, so the first page is set up by the
        // explicit selectPage(0) call below.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        //选中第一个
        selectPage(0);
    }

    public void toggleLock() {
        locked = !locked;
        updateTextColor();
        compassFragment.compassView.setLock(locked);
    }

    /**
     * Any position other than 0 is treated as the level page, which blanks the right text;
     * position 0 restores it.
     */
    private void selectPage(int position) {
        if (position == 0) {
            setTitle("指南针");
            compassDot.setBackgroundResource(R.drawable.circle_compass_doc_selected);
            gradienterDot.setBackgroundResource(R.drawable.circle_compass_doc_details);
            setRightText("锁定");
            updateTextColor();
        } else  {
            setTitle("水平仪");
            gradienterDot.setBackgroundResource(R.drawable.circle_compass_doc_selected);
            compassDot.setBackgroundResource(R.drawable.circle_compass_doc_details);
            setRightText("");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_compass;
    }
}
