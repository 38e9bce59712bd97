/*
 * One dto serves two calls: queryIsFriend needs only otherUserName, and addFriend also sends
 * friendRemark. An unset remark is left out of the JSON by Gson.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Names a user to look up, or to send a friend request to with the remark the user gives them.
 */
public class RequestFriendDto extends BaseDto {
    private String otherUserName;
    private String friendRemark;

    public String getOtherUserName() {
        return otherUserName;
    }

    public RequestFriendDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public RequestFriendDto setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
        return this;
    }
}
