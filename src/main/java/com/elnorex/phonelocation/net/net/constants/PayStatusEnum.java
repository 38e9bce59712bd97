/*
 * Lists the statuses an order reported by the server can have.
 */
package com.elnorex.phonelocation.net.net.constants;

/**
 * An order's status on the server. Only PENDING changes: to PAID when the channel's payment
 * reaches the server, to CLOSED when it stays unpaid too long.
 */
public enum PayStatusEnum {
    PENDING,
    PAID,
    REFUNDED,
    CLOSED
}
