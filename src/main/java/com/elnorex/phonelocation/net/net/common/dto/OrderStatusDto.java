/*
 * Body of orderStatus. The order number is fixed at construction and sent as orderNo.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Asks for the status of the order orderNo.
 */
public class OrderStatusDto extends BaseDto {
    private String orderNo;

    public OrderStatusDto(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
