package com.baidu.lbsapi.panoramaview;

/**
 * Stand-in for the Baidu street-view SDK's view listener; called on the main thread.
 */
public interface PanoramaViewListener {

    void onLoadPanoramaBegin();

    void onLoadPanoramaEnd(String description);

    void onLoadPanoramaError(String error);

    void onDescriptionLoadEnd(String description);

    void onCustomMarkerClick(String key);

    void onMessage(String message, int type);

    void onMoveStart();

    void onMoveEnd();
}
