/*
 * Holds one friend-list entry: the friend's user name and the remark the user attached; the
 * setters return this so an entry can be built in one chain.
 */
package com.elnorex.phonelocation.net.net.common.vo;

/**
 * A friend in the list: their phone number (user name) and the remark the user gave them.
 */
public class UserVO {
    private String userName;
    private String friendRemark;

    public String getUserName() {
        return userName;
    }

    public UserVO setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public UserVO setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
        return this;
    }
}
