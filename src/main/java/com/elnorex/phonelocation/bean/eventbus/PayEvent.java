/*
 * Immutable. When an order cannot be created, PayOrderHelper posts it with succesed false, a null
 * orderNo and the server's message.
 */
package com.elnorex.phonelocation.bean.eventbus;

/**
 * The order was created and handed to the pay channel (succesed: the screen then asks the server
 * for the order's status), or it could not be (msg says why).
 */
public class PayEvent {
    private final boolean succesed;
    private final String orderNo;
    private final String msg;

    public PayEvent(boolean succesed, String orderNo, String msg) {
        this.succesed = succesed;
        this.orderNo = orderNo;
        this.msg = msg;
    }

    public boolean isSuccesed() {
        return succesed;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getMsg() {
        return msg;
    }
}
