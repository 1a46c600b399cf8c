/*
 * Accepts an int exactly when zo.a finds a constant for it.
 */
package com.google.android.gms.internal;

final class zp implements aem<zo> {
    zp() {
    }

    public final boolean a(int i) {
        return zo.a(i) != null;
    }
}
