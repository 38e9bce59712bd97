package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout's RefreshLayout interface: the layout
 * handed to the refresh and load-more listeners.
 */
public interface RefreshLayout {

    /** Ends a load-more in progress. */
    RefreshLayout finishLoadMore();

    /** Ends a refresh in progress. */
    RefreshLayout finishRefresh();

    /** Turns pulling up to load more on or off. */
    RefreshLayout setEnableLoadMore(boolean enabled);
}
