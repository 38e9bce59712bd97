package com.amap.api.track.query.model;

import com.amap.api.track.query.entity.HistoryTrack;

/**
 * Stand-in for the AMap track service's track query response (HistoryTrackResponse):
 * getHistoryTrack() the track with its points.
 */
public class HistoryTrackResponse extends BaseResponse {

    private final HistoryTrack track;

    public HistoryTrackResponse(int code, String message, HistoryTrack track) {
        super(code, message);
        this.track = track;
    }

    public HistoryTrack getHistoryTrack() {
        return track;
    }
}
