// Stands in for Play Services' internal aci, wi and nj (compile-only): the reflective signal base class that zl extends.
package com.google.android.gms.internal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

abstract class aci {
    protected final nj b;
    protected Method c;

    aci(wi owner, String className, String methodName, nj info, int index, int count) {
        this.b = info;
    }

    protected abstract void a() throws IllegalAccessException, InvocationTargetException;
}

class wi {
}

class nj {
    public String a;
}
