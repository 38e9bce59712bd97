package com.amap.api.track.query.model;

/**
 * Stand-in for the AMap track service's query listener (OnTrackListener): one
 * callback per response type, called on the main thread.
 */
public interface OnTrackListener {

    void onHistoryTrackCallback(HistoryTrackResponse historyTrackResponse);

    void onCreateTerminalCallback(AddTerminalResponse addTerminalResponse);

    void onParamErrorCallback(ParamErrorResponse paramErrorResponse);

    void onQueryTerminalCallback(QueryTerminalResponse queryTerminalResponse);

    void onDistanceCallback(DistanceResponse distanceResponse);
}
