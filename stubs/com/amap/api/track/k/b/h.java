package com.amap.api.track.k.b;

/**
 * Stand-in for the AMap track service's query listener (OnTrackListener) under its shortened
 * name: one overload per response type, called on the main thread.
 */
public interface h {

    void a(g queryTrackResponse);

    void a(b_2 addTerminalResponse);

    void a(i deleteTrackResponse);

    void a(k queryTerminalResponse);

    void a(e_2 distanceResponse);
}
