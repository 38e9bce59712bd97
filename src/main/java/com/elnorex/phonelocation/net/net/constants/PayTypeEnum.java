/*
 * Lists the two app pay channels an order can be paid through.
 */
package com.elnorex.phonelocation.net.net.constants;

/**
 * The pay channel of an order.
 */
public enum PayTypeEnum {
    ALIPAY_APP,
    WXPAY_APP
}
