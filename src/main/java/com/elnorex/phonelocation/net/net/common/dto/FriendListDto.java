/*
 * Body of friendList; its zero-based pageIndex matches PagedList's.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Asks for one page (zero-based) of the user's friends.
 */
public class FriendListDto extends BaseDto {
    private int pageIndex;
    /**
     * Defaults to 10, so a dto built with only setPageIndex asks for pages of ten.
     */
    private int pageSize = 10;

    public int getPageIndex() {
        return pageIndex;
    }

    public FriendListDto setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public int getPageSize() {
        return pageSize;
    }

    public FriendListDto setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }
}
