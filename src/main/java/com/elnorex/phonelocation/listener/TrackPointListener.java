/*
 * Receives the result of a track query, either the loaded track or an error.
 */
package com.elnorex.phonelocation.listener;

import com.amap.api.track.query.entity.HistoryTrack;

/**
 * Answer of a track query: the track's points, or the service's error.
 */
public interface TrackPointListener {
    void onTrackLoaded(HistoryTrack trackData);

    void onError(int code, String msg);
}
