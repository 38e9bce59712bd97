package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's marker overlay: position, icon and draggable flag as given.
 */
public final class Marker extends Overlay {

    final LatLng position;
    final BitmapDescriptor icon;
    final boolean draggable;

    Marker(MarkerOptions options) {
        this.position = options.position;
        this.icon = options.icon;
        this.draggable = options.draggable;
        this.zIndex = options.zIndex;
    }
}
