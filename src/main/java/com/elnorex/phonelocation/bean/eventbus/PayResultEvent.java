/*
 * Built with chained setters. A new instance has succes false and result null, so an event posted
 * without setSucces reads as a failure.
 */
package com.elnorex.phonelocation.bean.eventbus;

/**
 * The end of a payment: succes when the order is paid and the user's features are refreshed,
 * else result says what happened.
 */
public class PayResultEvent {
    private boolean succes;
    private String result;

    public boolean isSucces() {
        return succes;
    }

    public PayResultEvent setSucces(boolean succes) {
        this.succes = succes;
        return this;
    }

    public String getResult() {
        return result;
    }

    public PayResultEvent setResult(String result) {
        this.result = result;
        return this;
    }
}
