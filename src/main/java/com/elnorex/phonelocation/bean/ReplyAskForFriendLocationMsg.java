/*
 * A read-only carrier: friendRemark is the name to show for friendUserName. agreement defaults to
 * false when unset, which reads as a refusal.
 */
package com.elnorex.phonelocation.bean;

/**
 * A push message: the friend friendUserName (whom the user calls friendRemark) answered the
 * user's location ask; agreement is true when they allow it.
 */
public class ReplyAskForFriendLocationMsg {
    private String friendUserName;
    private String friendRemark;
    private boolean agreement;

    public String getFriendUserName() {
        return friendUserName;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public boolean getAgreement() {
        return agreement;
    }
}
