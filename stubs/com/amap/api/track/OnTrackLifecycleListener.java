package com.amap.api.track;

/**
 * Stand-in for the AMap track service's lifecycle listener (OnTrackLifecycleListener). Each callback gets a status code and its text, on the main thread.
 */
public interface OnTrackLifecycleListener {

    /** Track service started: 2005 started, 2006 started without network, 2007 already started. */
    void onStartTrackCallback(int status, String message);

    /** Gathering stopped: 2013, or 2011/2012 when the service or gathering was not running. */
    void onStopGatherCallback(int status, String message);

    /** Track service stopped: 2014, or 2003 when it was not running. */
    void onStopTrackCallback(int status, String message);

    /** Bound to the track service: 2001. */
    void onBindServiceCallback(int status, String message);

    /** Gathering started: 2010, 2009 already gathering, 2008 service not started. */
    void onStartGatherCallback(int status, String message);
}
