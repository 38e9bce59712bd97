package com.scwang.smartrefresh.layout.c;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.a.j;

/**
 * Stand-in for SmartRefreshLayout's OnLoadMoreListener under its shortened name.
 */
public interface b_2 {

    /** Called when the user pulls up at the end of the list to load more. */
    void b(@NonNull j refreshLayout);
}
