/*
 * Body of isUserLocationShared. The name is fixed in the constructor, with no setter, and is sent
 * as otherUserName.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Asks whether otherUserName shares their position.
 */
public class IsUserLocationSharedDto extends BaseDto {
    private String otherUserName;

    public IsUserLocationSharedDto(String otherUserName) {
        this.otherUserName = otherUserName;
    }

    public String getOtherUserName() {
        return otherUserName;
    }
}
