/*
 * Carries a product id, the payment type and the contact phone to createOrder, built with chained
 * setters.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;

/**
 * Orders a product, paid through payType; phone is the contact number the user typed.
 */
public class CreateOrderDto extends BaseDto {
    /**
     * An unset productId is sent as 0, since a long cannot be null; unset payType or phone are
     * left out of the JSON.
     */
    private long productId;
    private PayTypeEnum payType;
    private String phone;

    public long getProductId() {
        return productId;
    }

    public CreateOrderDto setProductId(long productId) {
        this.productId = productId;
        return this;
    }

    public PayTypeEnum getPayType() {
        return payType;
    }

    public CreateOrderDto setPayType(PayTypeEnum payType) {
        this.payType = payType;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public CreateOrderDto setPhone(String phone) {
        this.phone = phone;
        return this;
    }
}
