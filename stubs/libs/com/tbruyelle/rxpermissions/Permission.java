// Stands in for com.tbruyelle.rxpermissions.Permission (rxpermissions 0.9.x for RxJava 1, not served): the answer for one permission.
package com.tbruyelle.rxpermissions;

/**
 * Lacks rxpermissions' equals and hashCode.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
