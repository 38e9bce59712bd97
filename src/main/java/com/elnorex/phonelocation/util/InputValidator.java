/*
 * Gathers the text checks used by the login and register screens, and the purchase checks the
 * screens make before paid actions.
 */
package com.elnorex.phonelocation.util;

import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;

import java.util.regex.Pattern;

/**
 * Input checks, and the purchase checks: whether the logged-in user's bought membership
 * (FeatureEnum.LOCATION, as the server granted it) is in force.
 */
public class InputValidator {
    /** A mainland mobile number: 11 digits starting with 1 and 3-9. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern LETTERS_AND_DIGITS = Pattern.compile("^[A-Za-z0-9]*$");

    public static boolean isPhoneNumber(String text) {
        // null gives false, and so does a number with a leading +86 or with spaces, since the
        // whole text must match.
        return text != null && PHONE.matcher(text).matches();
    }

    /** True when the text has anything but letters and digits (register screens). */
    public static boolean hasSpecialChars(String text) {
        // An empty string matches the pattern, so it has no special chars; null also gives false.
        return text != null && !LETTERS_AND_DIGITS.matcher(text).matches();
    }

    /** True when a password has anything but letters and digits (login screen). */
    public static boolean hasIllegalChars(String text) {
        return hasSpecialChars(text);
    }

    /** May the user look a phone's position up (home screen)? */
    public static boolean isPaid() {
        // isPaid, isValid and isVip all ask CacheUtils.canUse about LOCATION, so one bought
        // membership answers all three.
        return CacheUtils.canUse(FeatureEnum.LOCATION);
    }

    /** May the user add friends to locate (friend list)? */
    public static boolean isValid() {
        return CacheUtils.canUse(FeatureEnum.LOCATION);
    }

    /** Is the user a VIP, who may use route tracking? */
    public static boolean isVip() {
        return CacheUtils.canUse(FeatureEnum.LOCATION);
    }
}
