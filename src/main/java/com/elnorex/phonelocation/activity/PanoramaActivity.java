/*
 * Opens a street-view screen for a coordinate passed in the launching intent, hosting a
 * PanoramaFragment built from it in the fragment container.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;

import com.baidu.mapapi.model.LatLng;
import com.pdf.shoujihaomadingwei.R;

/**
 * 地图街景
 */

public class PanoramaActivity extends BaseActivity {

    private LatLng latLng;

    public static void start(Context context, LatLng latLng) {
        Intent intent = new Intent(context, PanoramaActivity.class);
        intent.putExtra("latLng", latLng);
        context.startActivity(intent);
    }

    @Override
    public void initContent() {
        setTitle("街景");
        if (getIntent() != null)
            latLng = getIntent().getParcelableExtra("latLng");

        // replace swaps out any fragment already in the container. A null latLng is passed on, and
        // the fragment then falls back to a stored location.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, PanoramaFragment.newInstance(latLng)).commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_panorama;
    }
}
