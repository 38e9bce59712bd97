/*
 * Adds the remark to the shared code and message, so a subscriber knows which remark the answer is
 * about.
 */
package com.elnorex.phonelocation.net.net;

/**
 * The answer to changing a friend's remark, posted on the EventBus; it carries the remark sent.
 */
public class ApiUpdateFriendRemarkResponse extends ApiResponse {
    private String remark;

    public String getRemark() {
        return remark;
    }

    public ApiUpdateFriendRemarkResponse setRemark(String remark) {
        this.remark = remark;
        return this;
    }
}
