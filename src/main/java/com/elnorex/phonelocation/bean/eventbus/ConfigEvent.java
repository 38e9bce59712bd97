/*
 * The immutable result of AccountManager.requestConfig. map is null for TYPE_NO_NETWORK and
 * TYPE_FAILED; for TYPE_OK it holds the server's data as sent, which may itself be null.
 */
package com.elnorex.phonelocation.bean.eventbus;

import java.util.Map;

/**
 * The outcome of the settings request at start: TYPE_NO_NETWORK, TYPE_FAILED, or TYPE_OK with
 * the server's settings.
 */
public class ConfigEvent {
    public static final int TYPE_NO_NETWORK = 0;
    public static final int TYPE_FAILED = 1;
    public static final int TYPE_OK = 2;

    private final int type;
    private final Map<String, String> map;

    public ConfigEvent(int type, Map<String, String> map) {
        this.type = type;
        this.map = map;
    }

    public int getType() {
        return type;
    }

    public Map<String, String> getMap() {
        return map;
    }
}
