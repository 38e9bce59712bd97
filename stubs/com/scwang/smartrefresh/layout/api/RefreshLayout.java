package com.scwang.smartrefresh.layout.a;

/**
 * Stand-in for SmartRefreshLayout's RefreshLayout interface under its shortened name: the layout
 * handed to the refresh and load-more listeners.
 */
public interface j {

    /** Ends a load-more in progress. */
    j a();

    /** Ends a refresh in progress. */
    j b();

    /** Turns pulling up to load more on or off. */
    j f(boolean enabled);
}
