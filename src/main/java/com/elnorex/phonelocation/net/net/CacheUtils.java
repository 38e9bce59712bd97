/*
 * Stores the account in one private SharedPreferences file: the LoginVO as Gson JSON, parsed again
 * on every read, and the user name and password used for automatic login. HttpUtils reads both to
 * pick its user header, and canUse checks the cached features. Writes use apply, so the in-memory
 * values change at once and the disk write follows later.
 */
package com.elnorex.phonelocation.net.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;
import com.google.gson.Gson;

/**
 * What the device keeps of the account in preferences: the logged-in user's LoginVO (name,
 * settings, bought features, as JSON) and the user name and password for the automatic login.
 */
public class CacheUtils {
    private static final String PREFS = "account_cache";
    private static final String KEY_LOGIN = "login_data";
    private static final String KEY_USER = "user_name";
    private static final String KEY_PASSWORD = "password";
    private static final Gson GSON = new Gson();

    /**
     * Fetched through the application instance on every call; Android hands back the same object
     * for the same file name.
     */
    private static SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The logged-in user, or an empty LoginVO (no name, no settings, no features) before login. */
    public static LoginVO getLoginData() {
        String json = prefs().getString(KEY_LOGIN, null);
        // A missing key and stored JSON that Gson reads as null both end in a fresh LoginVO, so
        // callers never get null.
        LoginVO loginVO = json == null ? null : GSON.fromJson(json, LoginVO.class);
        return loginVO == null ? new LoginVO() : loginVO;
    }

    public static void setLoginData(LoginVO loginVO) {
        // Writing null removes the key, so getLoginData falls back to the empty LoginVO.
        prefs().edit().putString(KEY_LOGIN, loginVO == null ? null : GSON.toJson(loginVO)).apply();
    }

    public static UserPassword getUserPassword() {
        return new UserPassword(prefs().getString(KEY_USER, ""), prefs().getString(KEY_PASSWORD, ""));
    }

    public static void setUserPassword(String userName, String password) {
        prefs().edit().putString(KEY_USER, userName).putString(KEY_PASSWORD, password).apply();
    }

    /**
     * Whether the logged-in user has bought the feature and it is still in force (not expired,
     * uses left). This is the app's purchase check.
     */
    public static boolean canUse(FeatureEnum feature) {
        // Each getLoginData call parses the JSON anew, so the check and the loop below read
        // separate copies.
        if (getLoginData().getUserFeatures() == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        for (UserFeatureVO userFeature : getLoginData().getUserFeatures()) {
            // Several entries may name the same feature; the first one usable at now returns true.
            if (userFeature.getFeature() == feature && userFeature.isUsable(now)) {
                return true;
            }
        }
        return false;
    }

    /** The cached credentials; empty strings when there are none. */
    public static class UserPassword {
        private final String userName;
        private final String password;

        UserPassword(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        public String getUserName() {
            return userName;
        }

        public String getPassword() {
            return password;
        }
    }
}
