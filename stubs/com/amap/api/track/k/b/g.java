package com.amap.api.track.k.b;

import com.amap.api.track.k.a.c_2;

/**
 * Stand-in for the AMap track service's track query response (HistoryTrackResponse) under its
 * shortened name: f() the track with its points.
 */
public class g extends BaseResponse {

    private final c_2 track;

    public g(int code, String message, c_2 track) {
        super(code, message);
        this.track = track;
    }

    public c_2 f() {
        return track;
    }
}
