package com.amap.api.track;

/**
 * Stand-in for the AMap track service's lifecycle listener (OnTrackLifecycleListener) under its
 * shortened name. Each callback gets a status code and its text, on the main thread.
 */
public interface d_2 {

    /** Track service started: 2005 started, 2006 started without network, 2007 already started. */
    void a(int status, String message);

    /** Gathering stopped: 2013, or 2011/2012 when the service or gathering was not running. */
    void b(int status, String message);

    /** Track service stopped: 2014, or 2003 when it was not running. */
    void c(int status, String message);

    /** Bound to the track service: 2001. */
    void d(int status, String message);

    /** Gathering started: 2010, 2009 already gathering, 2008 service not started. */
    void e(int status, String message);
}
