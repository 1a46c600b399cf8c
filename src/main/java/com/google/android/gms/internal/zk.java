/*
 * Accepts an int exactly when zj.a finds a constant for it.
 */
package com.google.android.gms.internal;

final class zk implements aem<zj> {
    zk() {
    }

    public final boolean a(int i) {
        return zj.a(i) != null;
    }
}
