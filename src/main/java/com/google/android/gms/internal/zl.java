package com.google.android.gms.internal;

import java.lang.reflect.InvocationTargetException;

public final class zl extends aci {
    /**
     * Filled once from the reflective call and shared by all instances. It is volatile for the
     * double-checked lock below.
     */
    private static volatile String d = null;
    private static final Object e = new Object();

    // The count handed to the base class is always 1.
    public zl(wi owner, String label, String detail, nj info, int index, int count) {
        super(owner, label, detail, info, index, 1);
    }

    @Override
    protected final void a() throws IllegalAccessException, InvocationTargetException {
        // "E" stays in place if the reflective call below throws.
        this.b.a = "E";
        if (d == null) {
            synchronized (e) {
                if (d == null) {
                    // If invoke returns null, d stays null and the next call tries again.
                    d = (String) this.c.invoke(null, new Object[0]);
                }
            }
        }
        synchronized (this.b) {
            this.b.a = d;
        }
    }
}
