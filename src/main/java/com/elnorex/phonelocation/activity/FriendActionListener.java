package com.elnorex.phonelocation.activity;

import com.elnorex.phonelocation.activity.api.FriendManager;
import com.elnorex.phonelocation.dialog.ActionListener;
import com.elnorex.phonelocation.dialog.MessageDialog;
import com.elnorex.phonelocation.net.net.common.dto.DeleteFriendDto;

class FriendActionListener implements ActionListener.ClickListener {

    final LocationAndHistoryActivity activity;

    FriendActionListener(LocationAndHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRemarkClick() {
        // This passes activity.bean and activity.name from the host LocationAndHistoryActivity as
        // they are.
        FriendUpdateRemarkActivity.start(activity.activity, activity.bean, activity.name);
    }

    @Override
    public void onDeleteClick() {

        MessageDialog.Builder builder = new MessageDialog.Builder(activity.activity, "提示",
                "是否删除该朋友？\n删除后将无法监测他的数据！",
                "是");
        builder.setCancelText("否");
        builder.setConfirmListener(new MessageDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // The friend is deleted only after the user confirms in the dialog. "否" just
                // closes it.
                FriendManager.deleteFriend(new DeleteFriendDto().setOtherUserName(activity.bean));
            }
        });
        builder.show(false);
    }
}
