/*
 * Feeds a fixed list of fragments to a ViewPager through FragmentPagerAdapter: the page count is
 * the list size and page n is the nth fragment. The list must be non-null, since getCount calls
 * size directly.
 */
package com.elnorex.phonelocation.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MenuAdapter extends FragmentPagerAdapter {
    
    List<Fragment> fragments;
    
    public MenuAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        
    }
    
    @Override
    public int getCount() {
        return fragments.size();
    }
    
    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
