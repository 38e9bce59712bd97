/*
 * Edits the remark stored for one friend, identified by phone. The screen is launched for a result
 * with REQUEST_CODE, and submitting sends the trimmed name through FriendManager. The outcome
 * comes back on EventBus as ApiUpdateFriendRemarkResponse: success shows a toast and finishes, and
 * failure shows the server message. The screen also listens for SetSharingLocationMsg for this
 * phone and, after a notice, returns RESULT_OK. The EventBus subscription lasts from initContent
 * to onDestroy.
 */
package com.elnorex.phonelocation.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.activity.api.FriendManager;
import com.elnorex.phonelocation.bean.SetSharingLocationMsg;
import com.elnorex.phonelocation.dialog.MessageDialog;
import com.elnorex.phonelocation.net.net.ApiUpdateFriendRemarkResponse;
import com.elnorex.phonelocation.net.net.common.dto.UpdateFriendRemarkDto;
import com.elnorex.phonelocation.util.ToastUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class FriendUpdateRemarkActivity extends BaseActivity {

    /**
     * Request code passed to startActivityForResult by start.
     */
    public static int REQUEST_CODE = 1002;

    private String phone;
    private AppCompatEditText nameEdit;
    private TextView phoneView;


    public static void start(Activity activity, String phone, String name) {
        Intent intent = new Intent(activity, FriendUpdateRemarkActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("name", name);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }


    @Override
    protected void initContent() {

        // Registered in initContent, which runs in onCreate; this pairs with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);

        setTitle("修改备注");
        setRightText("提交");
        findViewById(R.id.rightText).setOnClickListener(this);

        phone = getIntent().getStringExtra("phone");
        String name = getIntent().getStringExtra("name");

        phoneView = findViewById(R.id.tvPhone);
        nameEdit = findViewById(R.id.etName);

        phoneView.setText(phone);
        nameEdit.setText(name);
        // The name field gets focus only when a phone number was passed.
        if (!TextUtils.isEmpty(phone))
            nameEdit.requestFocus();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.rightText) {
            String name = nameEdit.getText().toString().trim();
            // A blank name after trimming stops the submit with a toast.
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showHint(this, "请输入姓名备注");
                return;
            }
            FriendManager.updateFriendRemark(new UpdateFriendRemarkDto()
                    .setFriendRemark(name)
                    .setOtherUserName(phone));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The sharing-off notice last shown; it is kept so repeated messages do not stack dialogs.
     */
    private MessageDialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_friend_setting;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestListEvent(SetSharingLocationMsg setSharingLocationMsg) {
        // Only messages for this friend's phone count; a second one is ignored while the first
        // notice is still showing.
        if (setSharingLocationMsg.getUserName().equals(phone)) {
            if (dialog == null || !dialog.getDialog().isShowing()) {
                MessageDialog.Builder builder = new MessageDialog.Builder(activity, "共享位置提示", setSharingLocationMsg.getUserName() + "关闭了共享位置，您不能再查看该好友的位置信息。", "我知道了");
                builder.applyStyle();
                builder.setConfirmListener(new MessageDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // An empty Intent with RESULT_OK tells the caller this friend stopped
                        // sharing.
                        FriendUpdateRemarkActivity.this.setResult(Activity.RESULT_OK, new Intent());
                        FriendUpdateRemarkActivity.this.finish();
                    }
                });
                dialog = builder.show(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void updateRemark(ApiUpdateFriendRemarkResponse apiUpdateFriendRemarkResponse) {
        if (apiUpdateFriendRemarkResponse.success()) {
            ToastUtils.show(activity, "修改成功");
            // Finishing without setResult gives the caller RESULT_CANCELED.
            finish();
        } else {
            ToastUtils.show(activity, apiUpdateFriendRemarkResponse.getMessage());
        }

    }
}
