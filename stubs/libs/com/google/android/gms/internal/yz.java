// Stands in for Play Services' internal enums yz, zj and zo (compile-only): point format, curve and hash of the ECIES protos.
package com.google.android.gms.internal;

enum yz {
    UNKNOWN_FORMAT, UNRECOGNIZED;

    int a() {
        return ordinal();
    }

    static yz a(int value) {
        return value == 0 ? UNKNOWN_FORMAT : null;
    }
}

enum zj {
    UNKNOWN_CURVE, UNRECOGNIZED;

    int a() {
        return ordinal();
    }

    static zj a(int value) {
        return value == 0 ? UNKNOWN_CURVE : null;
    }
}

enum zo {
    UNKNOWN_HASH, UNRECOGNIZED;

    int a() {
        return ordinal();
    }

    static zo a(int value) {
        return value == 0 ? UNKNOWN_HASH : null;
    }
}
