/*
 * Fills the table that zf's dispatch method switches on. Slot id - 1 holds a case from 1 to 8, and
 * a slot left at 0 sends that method to UnsupportedOperationException.
 */
package com.google.android.gms.internal;

// Maps the aeh method ids to the cases of zf.a(int, Object, Object).
final class zg {
    static final int[] a = new int[aeh.a().length];

    static {
        // A NoSuchFieldError is caught per store, so it leaves only that one slot at 0.
        try {
            a[aeh.e - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            a[aeh.a - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            a[aeh.d - 1] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            a[aeh.f - 1] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            a[aeh.b - 1] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            a[aeh.c - 1] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            a[aeh.g - 1] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            a[aeh.h - 1] = 8;
        } catch (NoSuchFieldError e) {
        }
    }
}
