/*
 * Holds one product as listed for sale, with its price and the feature grants it carries; every
 * setter chains except setChecked.
 */
package com.elnorex.phonelocation.net.net.common.vo;

import java.math.BigDecimal;
import java.util.List;

/**
 * A product on sale: price and the features it grants. checked is the picker's state on the
 * device only.
 */
public class ProductVO {
    private long id;
    private String name;
    /**
     * Exact decimal, so the price shows without binary rounding.
     */
    private BigDecimal price;
    /**
     * Null until set; the setter keeps the given list itself rather than a copy.
     */
    private List<ProductFeatureVO> productFeatures;
    /**
     * transient keeps the picker state out of Java serialization, so it does not travel with the
     * product.
     */
    private transient boolean checked;

    public long getId() {
        return id;
    }

    public ProductVO setId(long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public ProductVO setName(String name) {
        this.name = name;
        return this;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public ProductVO setPrice(BigDecimal price) {
        this.price = price;
        return this;
    }

    public List<ProductFeatureVO> getProductFeatures() {
        return productFeatures;
    }

    public ProductVO setProductFeatures(List<ProductFeatureVO> productFeatures) {
        this.productFeatures = productFeatures;
        return this;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
