/*
 * Handles the remark and delete choices of a friend action dialog for a
 * LocationAndHistoryActivity, reading the friend's phone and name from that activity. Delete first
 * asks for confirmation and only then sends a delete request keyed by the phone.
 */
package com.elnorex.phonelocation.activity;

import com.elnorex.phonelocation.activity.api.FriendManager;
import com.elnorex.phonelocation.dialog.FriendActionDialog;
import com.elnorex.phonelocation.dialog.MessageDialog;
import com.elnorex.phonelocation.net.net.common.dto.DeleteFriendDto;

class FriendActionListener implements FriendActionDialog.ClickListener {

    final LocationAndHistoryActivity host;

    FriendActionListener(LocationAndHistoryActivity activity) {
        this.host = activity;
    }

    @Override
    public void onRemarkClick() {
        // This passes host.phone and host.name from the host LocationAndHistoryActivity as
        // they are.
        FriendUpdateRemarkActivity.start(host.activity, host.phone, host.name);
    }

    @Override
    public void onDeleteClick() {

        MessageDialog.Builder builder = new MessageDialog.Builder(host.activity, "提示",
                "是否删除该朋友？\n删除后将无法监测他的数据！",
                "是");
        builder.setCancelText("否");
        builder.setConfirmListener(new MessageDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Runs only after the confirm button is pressed; the friend is identified solely
                // by host.phone.
                FriendManager.deleteFriend(new DeleteFriendDto().setOtherUserName(host.phone));
            }
        });
        builder.show(false);
    }
}
