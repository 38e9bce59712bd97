/*
 * Screen for sending a friend request. initContent registers on the EventBus and fills the phone
 * field from the start intent. A tap on send validates the number and calls
 * FriendManager.addFriend, which answers on a background thread with an ApiAddFriendResponse;
 * addFriendResult receives it on the main thread. The loading dialog shown before the call is
 * dismissed only in that subscriber, and the registration is undone in onDestroy.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.activity.api.FriendManager;
import com.elnorex.phonelocation.dialog.MessageDialog;
import com.elnorex.phonelocation.net.net.ApiAddFriendResponse;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.util.InputValidator;
import com.elnorex.phonelocation.util.ToastUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 添加关注: sends a friend request with a remark to a phone number, given by the caller or typed.
 * The other user answers by push message; this screen shows whether the request was sent.
 */
public class AddFriendActivity extends BaseActivity {

    private EditText phoneEdit;
    private EditText remarkEdit;

    /**
     * The phone may be null; the user then types it.
     */
    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, AddFriendActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @Override
    protected void initContent() {
        // Registering before the send button is wired means the answer always finds a subscriber.
        // Any ApiAddFriendResponse posted while the screen lives reaches it, not only the answer
        // to its own request.
        EventBus.getDefault().register(this);
        setTitle("添加关注");
        showReturnButton();
        phoneEdit = findViewById(R.id.etPhone);
        remarkEdit = findViewById(R.id.etRemark);
        findViewById(R.id.tvSend).setOnClickListener(this);
        String phone = getIntent().getStringExtra("phone");
        // With a number filled in, focus moves to the remark, the next field to fill.
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
            remarkEdit.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvSend) {
            sendRequest();
        }
    }

    /**
     * The number is checked as on the home screen: present, a phone number, not the user's own.
     * The remark is optional and trimmed.
     */
    private void sendRequest() {
        // The text is trimmed first, so a number typed with spaces at either end still passes the
        // checks and is sent without them.
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showTip(this, "请输入手机号码");
            return;
        }
        if (!InputValidator.isPhoneNumber(phone)) {
            ToastUtils.showTip(this, "请输入正确的手机号码");
            return;
        }
        // An exact comparison of the trimmed text with the cached login user name.
        if (phone.equals(CacheUtils.getLoginData().getUserName())) {
            ToastUtils.showTip(this, "不能添加自己为好友");
            return;
        }
        hideKeyboard();
        showLoading();
        FriendManager.addFriend(new RequestFriendDto()
                .setOtherUserName(phone)
                .setFriendRemark(remarkEdit.getText().toString().trim()));
    }

    /**
     * Success tells the user to wait for the answer and closes on confirm; a failure shows the
     * server's message and keeps the input for another try.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void addFriendResult(ApiAddFriendResponse response) {
        dismissProgressDialog();
        if (response.success()) {
            // An empty server message falls back to the default wait-for-approval text.
            String message = TextUtils.isEmpty(response.getMessage())
                    ? "好友请求已发送，对方同意后您就可以查看对方的位置" : response.getMessage();
            MessageDialog.Builder builder = new MessageDialog.Builder(activity, "温馨提示", message, "知道了");
            builder.hideCancelButton();
            // With the cancel button hidden, confirming is the path that calls finish.
            builder.setNotCancelable();
            builder.setConfirmListener(new MessageDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
            builder.show(false);
        } else {
            ToastUtils.show(activity, response.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_friend;
    }
}
