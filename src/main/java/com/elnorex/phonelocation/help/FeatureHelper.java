/*
 * Decides whether paid features apply, from the cached login data alone, without any server call.
 */
package com.elnorex.phonelocation.help;

import android.text.TextUtils;

import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;

/**
 * Whether paid features apply at all: only for a logged-in user whose login answer carried the
 * list of features the server granted them.
 */
public class FeatureHelper {

    public static boolean isEnabled() {
        LoginVO loginVO = CacheUtils.getLoginData();
        // True only when the cached user name is non-empty and a feature list is present; an empty
        // list still counts as present.
        return !TextUtils.isEmpty(loginVO.getUserName()) && loginVO.getUserFeatures() != null;
    }
}
