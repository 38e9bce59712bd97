package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Stand-in for SmartRefreshLayout's OnLoadMoreListener.
 */
public interface OnLoadMoreListener {

    /** Called when the user pulls up at the end of the list to load more. */
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
