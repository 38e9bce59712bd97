/*
 * Reads the phoneNumber, name and type extras, with type defaulting to 0, and hosts a
 * HistoryFragment built from them.
 */
package com.elnorex.phonelocation.activity;

import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.fragment.HistoryFragment;

public class HistoryActivity extends BaseActivity {

    private String phoneNumber;
    private String name;
    private int type;

    @Override
    public void initContent() {
        // Blanks the toolbar title that initViews set from AppConfig.
        setTitle("");
        if(getIntent() != null){
            phoneNumber =  getIntent().getStringExtra("phoneNumber");
            name =  getIntent().getStringExtra("name");
            type = getIntent().getIntExtra("type",0);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                HistoryFragment.newInstance(phoneNumber,name,type))
                .commitAllowingStateLoss();

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }
}
