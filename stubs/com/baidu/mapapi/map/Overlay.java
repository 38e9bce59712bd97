package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's overlay (what addOverlay returns): its drawing order.
 */
public abstract class Overlay {

    int zIndex;

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }
}
