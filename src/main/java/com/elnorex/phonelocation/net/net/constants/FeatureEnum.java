/*
 * Names the features that a product grants and that the user's feature records refer to.
 */
package com.elnorex.phonelocation.net.net.constants;

/**
 * The paid features a product grants. LOCATION is the membership: looking friends' positions
 * up, adding friends and route tracking.
 */
public enum FeatureEnum {
    LOCATION
}
