/*
 * One class serves both requestLocation and replyAskForLocation; which fields matter depends on
 * the call, and unset strings are left out of the JSON.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Asks otherUserName for their position, or answers their ask requestCode (agreement).
 */
public class LocationAskDto extends BaseDto {
    private String otherUserName;
    /**
     * An int cannot be null, so type is always sent, as 0 when never set.
     */
    private int type;
    private String requestCode;
    /**
     * Defaults to false, so a reply built without setAgreement(true) is sent with agreement false.
     */
    private boolean agreement;

    public String getOtherUserName() {
        return otherUserName;
    }

    public LocationAskDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }

    public int getType() {
        return type;
    }

    public LocationAskDto setType(int type) {
        this.type = type;
        return this;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public LocationAskDto setRequestCode(String requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public boolean isAgreement() {
        return agreement;
    }

    public LocationAskDto setAgreement(boolean agreement) {
        this.agreement = agreement;
        return this;
    }
}
