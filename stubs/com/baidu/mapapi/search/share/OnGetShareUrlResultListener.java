package com.baidu.mapapi.search.share;

/**
 * Stand-in for the Baidu share-link search's listener; answers come on the main thread.
 */
public interface OnGetShareUrlResultListener {

    void onGetPoiDetailShareUrlResult(ShareUrlResult result);

    void onGetLocationShareUrlResult(ShareUrlResult result);

    void onGetRouteShareUrlResult(ShareUrlResult result);
}
