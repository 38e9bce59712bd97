package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Stand-in for SmartRefreshLayout's OnRefreshListener.
 */
public interface OnRefreshListener {

    /** Called when the user pulls the list down to refresh it. */
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
