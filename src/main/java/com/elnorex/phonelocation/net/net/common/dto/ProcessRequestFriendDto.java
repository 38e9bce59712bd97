/*
 * Body of processRequestFriend, built with chained setters.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Answers the friend request requestId: accept or refuse.
 */
public class ProcessRequestFriendDto extends BaseDto {
    private long requestId;
    /**
     * Defaults to false, so a dto built without setAccept(true) sends accept false.
     */
    private boolean accept;

    public long getRequestId() {
        return requestId;
    }

    public ProcessRequestFriendDto setRequestId(long requestId) {
        this.requestId = requestId;
        return this;
    }

    public boolean isAccept() {
        return accept;
    }

    public ProcessRequestFriendDto setAccept(boolean accept) {
        this.accept = accept;
        return this;
    }
}
