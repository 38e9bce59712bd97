package com.tbruyelle.rxpermissions2;

/**
 * Stand-in for RxPermissions' Permission: the answer for one permission.
 */
public class Permission {

    /** Whether the permission is granted. */
    public final boolean granted;
    /** Whether it was denied and the system would still show the rationale (not "never ask again"). */
    public final boolean shouldShowRequestPermissionRationale;

    /**
     * Has no permission name field, unlike the library's Permission, so answers can be matched
     * only by their order.
     */
    public Permission(boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
