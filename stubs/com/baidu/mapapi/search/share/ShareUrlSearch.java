package com.baidu.mapapi.search.share;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Stand-in for the Baidu share-link search: instead of asking the link service, it builds a link
 * on a neutral host from the position, name and description it was given, e.g.
 * https://map.example/?lat=39.9&lng=116.4&name=...&snippet=... (name and description
 * URL-encoded), and answers the listener on the main thread. No position gives a null link.
 */
public class ShareUrlSearch {

    private static final String HOST = "https://map.example/";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetShareUrlResultListener listener;
    private boolean destroyed;

    private ShareUrlSearch() {
    }

    public static ShareUrlSearch newInstance() {
        return new ShareUrlSearch();
    }

    public void setOnGetShareUrlResultListener(OnGetShareUrlResultListener listener) {
        this.listener = listener;
    }

    public boolean requestLocationShareUrl(LocationShareURLOption option) {
        if (destroyed || option == null) {
            return false;
        }
        final ShareUrlResult result = new ShareUrlResult(linkFor(option.location, option.name, option.snippet));
        handler.post(() -> {
            if (!destroyed && listener != null) {
                listener.onGetLocationShareUrlResult(result);
            }
        });
        return true;
    }

    /** Pending answers are dropped. */
    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    private static String linkFor(LatLng location, String name, String snippet) {
        if (location == null) {
            return null;
        }
        return HOST + "?lat=" + location.latitude + "&lng=" + location.longitude
                + "&name=" + encode(name) + "&snippet=" + encode(snippet);
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
