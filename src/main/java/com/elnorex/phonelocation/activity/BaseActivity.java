/*
 * Base screen for the app's activities that wires up an optional shared toolbar, a reusable
 * progress dialog, and the handling of push messages. onCreate sets the subclass layout, registers
 * the activity with MyApplication, binds the toolbar, runs the subclass's initContent, and only
 * then registers with MessageCenter. onDestroy closes the dialog and undoes both registrations.
 * Each MessageCenter callback turns a push message into a dialog. Some dialogs send the user's
 * choice on to FriendManager or LocationRequests, and some callbacks post an EventBus event first
 * so that open lists refresh.
 */
package com.elnorex.phonelocation.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.activity.api.FriendManager;
import com.elnorex.phonelocation.activity.api.LocationRequests;
import com.elnorex.phonelocation.bean.FriendRequestStatusEnum;
import com.elnorex.phonelocation.bean.HelpMeMsg;
import com.elnorex.phonelocation.bean.ISafeMsg;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.ReplyAskForFriendLocationMsg;
import com.elnorex.phonelocation.bean.RequestAskForFriendLocationMsg;
import com.elnorex.phonelocation.bean.eventbus.PushRequestSosListEvent;
import com.elnorex.phonelocation.bean.eventbus.RequestFriendEvent;
import com.elnorex.phonelocation.dialog.HintDialog;
import com.elnorex.phonelocation.dialog.MessageDialog;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendDto;
import com.elnorex.phonelocation.util.AppConfig;
import com.elnorex.phonelocation.util.push.MessageCenter;

import de.greenrobot.event.EventBus;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, MessageCenter.MessageListener {
    /**
     * Set to this in onCreate; dialogs and anonymous listeners use it as their Context or start
     * point.
     */
    protected  Activity activity;
    /**
     * Toolbar views are looked up by id in initViews; any of them is null when the subclass layout
     * lacks that id, which is why each setter checks first.
     */
    private TextView titleView;
    private TextView rightTextLabel;
    private View rightIconView;
    private View rightTextView;
    private View returnView;

    /**
     * One dialog per activity, shown on its own window, until dismissLoading clears it.
     */
    private ProgressDialog progressDialog;

    /**
     * Runs inside onCreate after the layout is set and the toolbar is bound, so findViewById works
     * here; push callbacks are not registered yet at this point.
     */
    protected abstract void initContent();

    /**
     * Read once, as the first step of onCreate.
     */
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, or every toolbar lookup returns null.
        setContentView(getLayoutId());
        MyApplication.addActivity(this);
        activity = this;
        initViews();
        initContent();
        // Registered last, so no push callback reaches a subclass before initContent has finished.
        MessageCenter.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes this activity's dialog, so it does not outlive the window.
        dismissLoading();
        // After this no push dialogs open on this destroyed activity, and MyApplication no longer
        // tracks it.
        MyApplication.removeActivity(this);
        MessageCenter.getInstance().unregister(this);
    }

    /**
     * Fills the toolbar title from AppConfig by default; subclasses can replace it with setTitle
     * inside initContent.
     */
    private void initViews() {
        rightIconView = findViewById(R.id.rightIcon);
        rightTextView = findViewById(R.id.rightText);
        returnView = findViewById(R.id.ivReturn);
        titleView =  findViewById(R.id.toolbar_title);
        rightTextLabel = findViewById(R.id.tvRight);
        if(titleView != null){
            titleView.setText(AppConfig.getTitleText());
            AppConfig.styleTitle(titleView);
        }
        if(returnView != null){
            // The return arrow acts like the system back key.
            returnView.setOnClickListener(v -> onBackPressed());
        }
    }

    /**
     * Cancelable loading dialog with an empty title; it reuses the same dialog instance as
     * showProgressDialog.
     */
    protected void showLoading(){
        showProgressDialog("", "加载中...", true);
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        if (null != titleView)
            titleView.setText(charSequence);
    }

    @Override
    public void setTitle(int titleId) {
        if (null != titleView)
            titleView.setText(titleId);
    }

    /**
     * Hides the icon slot and shows the text slot; an empty string still leaves the text slot
     * visible.
     */
    public void setRightText(String rightText) {
        if(null != rightTextLabel) {
            rightIconView.setVisibility(View.GONE);
            rightTextView.setVisibility(View.VISIBLE);
            rightTextLabel.setText(rightText);
        }
    }

    public void setRightTextColor(int color) {
        if(null != rightTextLabel) {
            rightTextLabel.setTextColor(color);
        }
    }

    public void showReturnButton() {
        if(null != returnView) {
            returnView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reuses this activity's instance if there is one and updates its title, message and cancelable
     * flag. show() runs only when it is not already showing, so repeated calls don't stack
     * dialogs.
     */
    protected void showProgressDialog(String title, String message, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Dismisses and drops the reference, so the next show builds a new dialog;
     * dismissProgressDialog keeps the instance for reuse.
     */
    protected void dismissLoading() {
        dismissProgressDialog();
        progressDialog = null;
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Empty default; subclasses that register this as a listener override it and may call super.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Hides the soft keyboard only when a focused view with a window token exists; flag 2 is
     * InputMethodManager.HIDE_NOT_ALWAYS. Any exception is printed and swallowed.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive() && this.getCurrentFocus() != null) {
                if (this.getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(this.getCurrentFocus()
                            .getWindowToken(), 2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAddFriendRequest(JPushBean jPushBean) {
        // A null push is ignored.
        if(jPushBean!=null){
            showAddFriendDialog(jPushBean);
        }
    }

    @Override
    public void onFriendRequestResult(JPushBean jPushBean) {
        if(jPushBean!=null){
            // Only ACCEPT and DENIED show a dialog, each with its own text color; any other status
            // is ignored. On ACCEPT, RequestFriendEvent is posted before the dialog so friend
            // lists reload.
            if(jPushBean.getRequestStatus() == FriendRequestStatusEnum.ACCEPT){
                // 更新好友列表
                EventBus.getDefault().post(new RequestFriendEvent());
                MessageDialog.Builder builder = new MessageDialog.Builder(this, "关注结果反馈", "你的关注请求已被（" + jPushBean.getOtherUserName() + "）同意", "知道了");
                builder.setTextColor(Color.parseColor("#8C6A54"));
                builder.show(false);
            }else if(jPushBean.getRequestStatus() == FriendRequestStatusEnum.DENIED){
                MessageDialog.Builder builder = new MessageDialog.Builder(this, "关注结果反馈", "你的关注请求已被（" + jPushBean.getOtherUserName() + "）拒绝", "知道了");
                builder.setTextColor(Color.parseColor("#CC0000"));
                builder.show(false);
            }
        }
    }

    @Override
    public void onAskForLocation(RequestAskForFriendLocationMsg msg) {
        // Both buttons answer through LocationRequests with the friend's name and the original
        // request code; Allow sends true and Deny sends false.
        MessageDialog.Builder builder = new MessageDialog.Builder(activity
                , "请求获取位置提示"
                , msg.getFriendUserName() + " 请求获取您的位置，是否允许"
                , "允许");
        builder.setCancelText("拒绝");
        builder.applyStyle();
        builder.setChoiceListener(new MessageDialog.ChoiceListener() {
            @Override
            public void onCancel() {
                LocationRequests.replyAskForLocation(msg.getFriendUserName(), msg.getRequestCode(), false);
            }

            @Override
            public void onConfirm() {
                LocationRequests.replyAskForLocation(msg.getFriendUserName(), msg.getRequestCode(), true);
            }
        });
        builder.show(false);
    }

    @Override
    public void onAskForLocationReply(ReplyAskForFriendLocationMsg msg) {
        // If the friend agreed, the confirm button opens LocationAndHistoryActivity with the
        // friend's name and remark and type 0; otherwise the dialog only informs the user.
        if(msg.getAgreement()){
            MessageDialog.Builder builder = new MessageDialog.Builder(activity
                    , "请求获取位置答复"
                    , msg.getFriendUserName() + " 同意了您的查看位置请求，您可以立即查看他的位置"
                    , "立即查看");
            builder.applyStyle();
            builder.setConfirmListener(new MessageDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    LocationAndHistoryActivity.start(BaseActivity.this.activity, msg.getFriendUserName(), msg.getFriendRemark(), 0);
                }
            });
            builder.show(false);
        }else{
            MessageDialog.Builder builder = new MessageDialog.Builder(activity
                    , "请求获取位置答复"
                    , msg.getFriendUserName() + " 拒绝了您的查看位置请求，您不能查看他的位置信息，您也可以再次请求查看位置"
                    , "我知道了");
            builder.applyStyle();
            builder.show(false);
        }
    }

    @Override
    public void onHelpMeMsg(HelpMeMsg helpMeMsg) {
        // 刷新 sos 列表
        EventBus.getDefault().post(new PushRequestSosListEvent());

        // PushRequestSosListEvent is posted first so SOS lists refresh; confirming opens the
        // sender's location with a null remark.
        HintDialog hintDialog = new HintDialog(activity
                , "SOS求助"
                , helpMeMsg.getUserName() + "正在向你求助，请及时联系提供帮助"
                , "查看位置"
                , "关闭");

        hintDialog.setCancelableChain(false);
        hintDialog.setDismissOnClick(true);
        hintDialog.setListener(new HintDialog.HintListener() {
            @Override
            public void onCancel(HintDialog hintDialog) {
                hintDialog.dismiss();
            }

            @Override
            public void onConfirm(HintDialog hintDialog) {
                LocationAndHistoryActivity.start(BaseActivity.this.activity, helpMeMsg.getUserName(), null, 0);
            }

            @Override
            public void onClose(HintDialog hintDialog) {

            }
        });
        hintDialog.show();
    }

    @Override
    public void onSafeMsg(ISafeMsg iSafeMsg) {
        // 刷新 sos 列表
        EventBus.getDefault().post(new PushRequestSosListEvent());

        // Single-button notice, because the second button text is null; it also refreshes SOS
        // lists first.
        HintDialog hintDialog = new HintDialog(activity, "SOS提醒", iSafeMsg.getUserName() + "已安全", "知道了", null);
        hintDialog.setDismissOnClick(true);
        hintDialog.show();
    }

    private void showAddFriendDialog(JPushBean jPushBean){
        // Both choices send a ProcessRequestFriendDto carrying the push id as the request id, with
        // accept set to true or false.
        MessageDialog.Builder builder = new MessageDialog.Builder(activity
                , "请求添加关注"
                , jPushBean.getUserName() + " 正在请求关注你"
                , "同意");
        builder.setCancelText("拒绝");
        builder.setChoiceListener(new MessageDialog.ChoiceListener() {
            @Override
            public void onCancel() {
                // 拒绝
                FriendManager.processRequestFriend(new ProcessRequestFriendDto()
                        .setRequestId(jPushBean.getId())
                        .setAccept(false));
            }

            @Override
            public void onConfirm() {
                // 同意
                FriendManager.processRequestFriend(new ProcessRequestFriendDto()
                        .setRequestId(jPushBean.getId())
                        .setAccept(true));
            }
        });
        builder.show(false);
    }

}
