/*
 * Body of history and historyRx. Both fields are plain strings and no date parsing happens here,
 * so the caller must format day itself.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Asks for the positions otherUserName uploaded on day (yyyy-MM-dd).
 */
public class QueryLocationHistoryDto extends BaseDto {
    private String day;
    private String otherUserName;

    public String getDay() {
        return day;
    }

    public QueryLocationHistoryDto setDay(String day) {
        this.day = day;
        return this;
    }

    public String getOtherUserName() {
        return otherUserName;
    }

    public QueryLocationHistoryDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }
}
