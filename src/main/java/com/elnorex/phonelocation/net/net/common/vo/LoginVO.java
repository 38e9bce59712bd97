/*
 * Parsed from the login answer and cached as JSON by CacheUtils. getConfig and getConfigBoolean
 * read settings with defaults, and CacheUtils.canUse scans userFeatures.
 */
package com.elnorex.phonelocation.net.net.common.vo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The logged-in user as the server describes them: name, the app settings (config map) and the
 * features they have bought.
 */
public class LoginVO {
    private String userName;
    /**
     * Starts as an empty map, but setConfig(null) can make it null, which is why getConfig checks
     * for null.
     */
    private Map<String, String> config = new HashMap<>();
    /**
     * Null until features are set, which canUse treats as having none.
     */
    private List<UserFeatureVO> userFeatures;

    public String getUserName() {
        return userName;
    }

    public LoginVO setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public Map<String, String> getConfig() {
        return config;
    }

    public LoginVO setConfig(Map<String, String> config) {
        this.config = config;
        return this;
    }

    /** The setting's value, or def when it is missing or empty. */
    public String getConfig(String key, String def) {
        String value = config == null ? null : config.get(key);
        // A setting stored as an empty string returns def, the same as a missing one.
        return value == null || value.isEmpty() ? def : value;
    }

    /** "true" (any case) is true, any other value false; a missing setting gives def. */
    public boolean getConfigBoolean(String key, boolean def) {
        String value = getConfig(key, null);
        // Trimmed first, so " TRUE " is true while "yes" or "1" is false; an empty value counts as
        // missing and gives def.
        return value == null ? def : Boolean.parseBoolean(value.trim());
    }

    public List<UserFeatureVO> getUserFeatures() {
        return userFeatures;
    }

    public LoginVO setUserFeatures(List<UserFeatureVO> userFeatures) {
        this.userFeatures = userFeatures;
        return this;
    }
}
