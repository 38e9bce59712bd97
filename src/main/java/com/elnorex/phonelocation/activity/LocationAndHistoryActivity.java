/*
 * Shows a friend's live location and track history as two fragments that share one container, and
 * switches between them by tab index. start packs the phone, name and type into the launching
 * intent, and initContent reads them back. initContent also sets the title and the management
 * button, picks up fragments the manager restored, and registers on the EventBus. onResume then
 * shows the last tab, or tab 0 the first time. Bus events update the title after a remark change,
 * close the screen after a friend is deleted, or warn when the friend stops sharing location. The
 * registration in initContent is paired with the unregistration in onDestroy.
 */
package com.elnorex.phonelocation.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.bean.SetSharingLocationMsg;
import com.elnorex.phonelocation.bean.eventbus.LocationAndHistorySwitchEvent;
import com.elnorex.phonelocation.dialog.FriendActionDialog;
import com.elnorex.phonelocation.dialog.MessageDialog;
import com.elnorex.phonelocation.fragment.HistoryFragment;
import com.elnorex.phonelocation.fragment.LocationFragment;
import com.elnorex.phonelocation.net.net.ApiFriendDeleteResponse;
import com.elnorex.phonelocation.net.net.ApiUpdateFriendRemarkResponse;
import com.elnorex.phonelocation.util.ToastUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 好友定位与轨迹查询
 */

public class LocationAndHistoryActivity extends BaseActivity {

    private FragmentManager fragmentManager;

    /**
     * Each showFragment call replaces this with a new transaction, so it only means something
     * during that call.
     */
    private FragmentTransaction transaction;

    private LocationFragment locationFragment;

    private HistoryFragment historyFragment;

    // 上一个选中的tab栏的索引
    private int lastTab = -1;

    /**
     * Both come from the intent. A missing name becomes "未命名", and a successful remark update
     * replaces it.
     */
    String phone,name;
    /**
     * The default is 0 when the extra is absent. Only type 0 shows the "管理" text, but the click
     * listener on rightText is attached for every type.
     */
    private int type;

    /**
     * Hides every fragment that exists, then shows the requested one, creating and adding it only
     * on first use. Each fragment is built once and reused, so it keeps its state across tab
     * switches. A tab other than 0 or 1 leaves both fragments hidden.
     */
    private void showFragment(int tab) {
        transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (tab) {
            case 0:
                if (locationFragment == null) {
                    locationFragment = LocationFragment.newInstance(phone,name,type);
                    transaction.add(R.id.fragment_container, locationFragment, "location");
                } else {
                    transaction.show(locationFragment);
                }
                break;
            case 1:
                if (historyFragment == null) {
                    historyFragment = HistoryFragment.newInstance(phone,name,type);
                    transaction.add(R.id.fragment_container, historyFragment, "history");
                } else {
                    transaction.show(historyFragment);
                }
                break;
        }
        transaction.commitAllowingStateLoss();
        hideKeyboard();
    }

    /**
     * The extra keys here must match the ones initContent reads, or phone and name arrive as null
     * and type as 0.
     */
    public static void start(Context context,String phone,String name,int type){
        Intent intent=new Intent(context,LocationAndHistoryActivity.class);
        intent.putExtra("extra_bean",phone);
        intent.putExtra("extra_name",name);
        intent.putExtra("extra_type",type);
        context.startActivity(intent);
    }

    @Override
    public void initContent() {
        if (getIntent() != null) {
            phone=getIntent().getStringExtra("extra_bean");
            name=getIntent().getStringExtra("extra_name");
            type=getIntent().getIntExtra("extra_type",0);
        }
        if(name==null)
            name="未命名";
         setTitle(name + "  -  " + phone);
          if (type == 0)
         setRightText("管理");
         findViewById(R.id.rightText).setOnClickListener(view -> {
             // The "未命名" placeholder is passed as an empty string, so the dialog never receives
             // the placeholder as a real remark.
             FriendActionDialog dialog = new FriendActionDialog(activity, phone, name != null && !name.equals("未命名") ? name : "");
             dialog.setOnActionListener(new FriendActionListener( this));
             dialog.show();
         });
        fragmentManager = getSupportFragmentManager();
        // After a recreate the manager has restored the fragments already added; they are reused.
        locationFragment = (LocationFragment) fragmentManager.findFragmentByTag("location");
        historyFragment = (HistoryFragment) fragmentManager.findFragmentByTag("history");
        EventBus.getDefault().register(this);
    }

    /**
     * 修改好友备注
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void updateRemark(ApiUpdateFriendRemarkResponse response) {
        // On failure the name and title stay as they were.
        if (response.success()) {
            name = response.getRemark();
            setTitle(name + "  -  " + phone);
        }
    }

    /**
     * 删除好友
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void deleteFriend(ApiFriendDeleteResponse response) {
        if (response.success()) {
            ToastUtils.show(activity, "删除成功");
            finish();
        } else {
            ToastUtils.show(activity, response.getMessage());
        }
    }

    /**
     * 监听更换轨迹查询
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void locationAndHistorySwitch(LocationAndHistorySwitchEvent event) {
        // Any type other than 0 selects the history tab; for example, type 2 goes to tab 1.
        if (event.getType() == 0) {
            // 定位
            switchTab(0);
        } else {
            // 轨迹查询
            switchTab(1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the remark screen returns RESULT_OK, this screen closes as well.
        if (requestCode == FriendUpdateRemarkActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (locationFragment != null) {
            locationFragment = null;
        }
        if (historyFragment != null) {
            historyFragment = null;
        }
        // The activity unregisters before super.onDestroy, matching the registration in
        // initContent.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume has lastTab -1 and shows tab 0. Later resumes re-show the saved tab,
        // which reuses the existing fragments rather than creating new ones.
        switchTab(lastTab == -1 ? 0 : lastTab);
    }

    /**
     * lastTab is recorded after showing so the next onResume returns to this tab.
     */
    private void switchTab(int position) {
        showFragment(position);
        lastTab = position;
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (locationFragment != null) {
            transaction.hide(locationFragment);
        }
        if (historyFragment != null) {
            transaction.hide(historyFragment);
        }
    }

    /**
     * The dialog is kept so that repeated sharing-stopped messages do not stack a second dialog
     * while one is still showing.
     */
    private MessageDialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location_and_history;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestListEvent(SetSharingLocationMsg message) {
        // The message is handled only when its user name equals this friend's phone; messages
        // about other users are ignored.
        if (message.getUserName().equals(phone)) {
            if (dialog == null || !dialog.getDialog().isShowing()) {
                MessageDialog.Builder builder = new MessageDialog.Builder(
                        activity, "共享位置提示", message.getUserName() + " 关闭了共享位置，您不能再查看该好友的位置信息。", "立即退出");
                // With the cancel button hidden, confirming is the only choice, and it closes the
                // screen.
                builder.hideCancelButton();
                builder.setConfirmListener(new MessageDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
                dialog = builder.show(false);
            }
        }
    }
}
