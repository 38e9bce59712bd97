package com.tbruyelle.rxpermissions2;

/**
 * Stand-in for RxPermissions' Permission under its shortened name: the answer for one
 * permission.
 */
public class a_2 {

    /** Whether the permission is granted. */
    public final boolean b;
    /** Whether it was denied and the system would still show the rationale (not "never ask again"). */
    public final boolean c;

    public a_2(boolean b, boolean c) {
        this.b = b;
        this.c = c;
    }
}
