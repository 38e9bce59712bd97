/*
 * Holds one feature the user owns and answers, through isUsable, whether it can be used at a given
 * time. Each limit counts only when its flag is set, so expireTime and amount are ignored
 * otherwise.
 */
package com.elnorex.phonelocation.net.net.common.vo;

import com.elnorex.phonelocation.net.net.constants.FeatureEnum;

/**
 * A feature the user has bought: until expireTime (ms) when limitExpireTime, and amount uses left
 * when limitAmount.
 */
public class UserFeatureVO {
    private FeatureEnum feature;
    private boolean limitExpireTime;
    private long expireTime;
    private boolean limitAmount;
    private int amount;

    /** Whether the feature may be used at the time now (ms). */
    public boolean isUsable(long now) {
        // Both limits must hold. With limitExpireTime, an expireTime equal to now already fails
        // because the test is strict. With limitAmount, 0 uses left fails. With neither flag the
        // answer is always true.
        return (!limitExpireTime || expireTime > now) && (!limitAmount || amount > 0);
    }

    public FeatureEnum getFeature() {
        return feature;
    }

    public UserFeatureVO setFeature(FeatureEnum feature) {
        this.feature = feature;
        return this;
    }

    public boolean isLimitExpireTime() {
        return limitExpireTime;
    }

    public UserFeatureVO setLimitExpireTime(boolean limitExpireTime) {
        this.limitExpireTime = limitExpireTime;
        return this;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public UserFeatureVO setExpireTime(long expireTime) {
        this.expireTime = expireTime;
        return this;
    }

    public boolean isLimitAmount() {
        return limitAmount;
    }

    public UserFeatureVO setLimitAmount(boolean limitAmount) {
        this.limitAmount = limitAmount;
        return this;
    }

    public int getAmount() {
        return amount;
    }

    public UserFeatureVO setAmount(int amount) {
        this.amount = amount;
        return this;
    }
}
