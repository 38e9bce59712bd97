/*
 * Body of updateFriendRemark. The remark set here is what ApiUpdateFriendRemarkResponse later
 * carries back on the EventBus to the screen that changed it.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Sets the remark the user gives the friend otherUserName.
 */
public class UpdateFriendRemarkDto extends BaseDto {
    private String friendRemark;
    private String otherUserName;

    public String getFriendRemark() {
        return friendRemark;
    }

    public UpdateFriendRemarkDto setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
        return this;
    }

    public String getOtherUserName() {
        return otherUserName;
    }

    public UpdateFriendRemarkDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }
}
