/*
 * Hosts a LocationFragment for one phone number. start packs the phone, name and type into extras,
 * and initContent reads them back with the same keys. The toolbar keeps the default AppConfig
 * title because this screen sets none.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;

import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.fragment.LocationFragment;

public class LocationActivity extends BaseActivity {

    private String phone;
    private String name;
    private int type;

    public static void start(Context context, String phone, String name, int type) {
        Intent intent = new Intent(context, LocationActivity.class);
        // The phone travels under "extra_bean"; initContent must read the same key.
        intent.putExtra("extra_bean", phone);
        intent.putExtra("extra_name", name);
        intent.putExtra("extra_type", type);
        context.startActivity(intent);
    }

    @Override
    public void initContent() {

        if (getIntent() != null) {
            phone = getIntent().getStringExtra("extra_bean");
            name = getIntent().getStringExtra("extra_name");
            // Type defaults to 0 when the extra is missing.
            type = getIntent().getIntExtra("extra_type", 0);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                LocationFragment.newInstance(phone, name, type))
                .commitAllowingStateLoss();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_location;
    }

}
