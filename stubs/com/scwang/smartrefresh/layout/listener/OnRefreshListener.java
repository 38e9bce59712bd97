package com.scwang.smartrefresh.layout.c;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.a.j;

/**
 * Stand-in for SmartRefreshLayout's OnRefreshListener under its shortened name.
 */
public interface d_2 {

    /** Called when the user pulls the list down to refresh it. */
    void a(@NonNull j refreshLayout);
}
