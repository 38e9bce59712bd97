/*
 * Body of lastLocation. With otherUserName unset, Gson leaves the key out of the JSON, which is
 * the own-position case.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Asks for the last uploaded position of otherUserName (a friend), or of the user when it is empty.
 */
public class LastLocationDto extends BaseDto {
    private String otherUserName;

    public String getOtherUserName() {
        return otherUserName;
    }

    public LastLocationDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }
}
