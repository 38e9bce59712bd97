package com.baidu.mapapi.search.share;

/**
 * Stand-in for the Baidu share-link search's result: the link, or null when none could be made.
 */
public class ShareUrlResult {

    private final String url;

    ShareUrlResult(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
