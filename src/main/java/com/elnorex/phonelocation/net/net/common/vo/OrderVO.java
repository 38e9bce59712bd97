/*
 * Carries one server order between the network layer and the pay screens: number, product, amount,
 * pay channel, status, creation time and the map the chosen channel needs to start paying. Every
 * setter returns this, so an order can be built in one chained expression.
 */
package com.elnorex.phonelocation.net.net.common.vo;

import com.elnorex.phonelocation.net.net.constants.PayStatusEnum;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;

import java.math.BigDecimal;
import java.util.Map;

/**
 * An order on the server. payInfo is what the pay channel needs to start paying: the Alipay
 * order string under "orderString", WeChat's PayReq fields under their names.
 */
public class OrderVO {
    private String orderNo;
    private long productId;
    /**
     * BigDecimal keeps the amount exact, so a price such as 0.10 is not turned into a binary
     * fraction on its way to the pay channel.
     */
    private BigDecimal amount;
    private PayTypeEnum payType;
    private PayStatusEnum payStatus;
    private long createTime;
    /**
     * Keyed by the pay channel's field names; null until set, and the setter keeps the given map
     * itself rather than a copy.
     */
    private Map<String, String> payInfo;

    public String getOrderNo() {
        return orderNo;
    }

    public OrderVO setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        return this;
    }

    public long getProductId() {
        return productId;
    }

    public OrderVO setProductId(long productId) {
        this.productId = productId;
        return this;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public OrderVO setAmount(BigDecimal amount) {
        this.amount = amount;
        return this;
    }

    public PayTypeEnum getPayType() {
        return payType;
    }

    public OrderVO setPayType(PayTypeEnum payType) {
        this.payType = payType;
        return this;
    }

    public PayStatusEnum getPayStatus() {
        return payStatus;
    }

    public OrderVO setPayStatus(PayStatusEnum payStatus) {
        this.payStatus = payStatus;
        return this;
    }

    public long getCreateTime() {
        return createTime;
    }

    public OrderVO setCreateTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    public Map<String, String> getPayInfo() {
        return payInfo;
    }

    public OrderVO setPayInfo(Map<String, String> payInfo) {
        this.payInfo = payInfo;
        return this;
    }
}
