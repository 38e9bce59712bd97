package com.elnorex.phonelocation.listener;

import com.amap.api.track.k.a.c_2;

/**
 * Answer of a track query: the track's points, or the service's error.
 */
public interface TrackPointListener {
    void onTrackLoaded(c_2 trackData);

    void onError(int code, String msg);
}
