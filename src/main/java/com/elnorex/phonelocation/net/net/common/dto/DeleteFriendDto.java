/*
 * Body of deleteFriend. The user is named in the header, so only the friend's name travels here.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Removes otherUserName from the user's friends.
 */
public class DeleteFriendDto extends BaseDto {
    private String otherUserName;

    public String getOtherUserName() {
        return otherUserName;
    }

    public DeleteFriendDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }
}
