/*
 * Describes one feature grant of a product. Each of the two limit setters also switches its flag
 * on, so a limit exists exactly when its setter was called. Nothing switches a flag back off, and
 * a fresh object grants the feature with no limits.
 */
package com.elnorex.phonelocation.net.net.common.vo;

import com.elnorex.phonelocation.net.net.constants.ExpireUnitEnum;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;

/**
 * What a product grants of one feature: a number of uses (limitAmount), a time span
 * (limitExpireTime: expireLength expireUnits), both, or neither (for good).
 */
public class ProductFeatureVO {
    private FeatureEnum feature;
    private boolean limitAmount;
    private int amount;
    private boolean limitExpireTime;
    private int expireLength;
    private ExpireUnitEnum expireUnit;

    public FeatureEnum getFeature() {
        return feature;
    }

    public ProductFeatureVO setFeature(FeatureEnum feature) {
        this.feature = feature;
        return this;
    }

    public boolean isLimitAmount() {
        return limitAmount;
    }

    public int getAmount() {
        return amount;
    }

    /** The number of uses as shown to the user. */
    public String getAmountDesc() {
        return String.valueOf(amount);
    }

    /**
     * Marks the grant as counted; calling it with 0 still sets limitAmount, which gives a grant
     * with no uses.
     */
    public ProductFeatureVO setAmount(int amount) {
        this.limitAmount = true;
        this.amount = amount;
        return this;
    }

    public boolean isLimitExpireTime() {
        return limitExpireTime;
    }

    public int getExpireLength() {
        return expireLength;
    }

    public ExpireUnitEnum getExpireUnit() {
        return expireUnit;
    }

    /**
     * Marks the grant as timed, e.g. setExpire(3, ExpireUnitEnum.MONTH) reads as three months, a
     * span that ExpireUnitEnum.addTo can turn into an end time.
     */
    public ProductFeatureVO setExpire(int expireLength, ExpireUnitEnum expireUnit) {
        this.limitExpireTime = true;
        this.expireLength = expireLength;
        this.expireUnit = expireUnit;
        return this;
    }
}
