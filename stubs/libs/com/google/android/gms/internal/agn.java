// Stands in for Play Services' internal protobuf-nano types (compile-only): agn message, agh extendable message, agj field array, agf/age byte-buffer streams, agl/agq helpers, vs message.
package com.google.android.gms.internal;

import java.io.IOException;
import java.util.Arrays;

abstract class agn {
    protected volatile int V = -1;

    protected int a() {
        return 0;
    }

    public void a(agf output) throws IOException {
    }

    public abstract agn a(age input) throws IOException;
}

abstract class agh<M extends agh<M>> extends agn {
    protected agj U;

    protected final boolean a(age input, int tag) throws IOException {
        return false;
    }
}

class agj {
    boolean b() {
        return true;
    }
}

abstract class agf {
    static int b(int field, int value) {
        return 0;
    }

    static int b(int field, agn value) {
        return value.a();
    }

    static int b(int field, String value) {
        return 0;
    }

    /**
     * These size helpers all give 0 in this stub, unlike protobuf-nano, which counts the encoded
     * bytes of each tag and value.
     */
    static int c(int field, long value) {
        return 0;
    }

    static int b(int field) {
        return 0;
    }

    static int a(long value) {
        return 0;
    }

    abstract void a(int field, int value) throws IOException;

    abstract void a(int field, long value) throws IOException;

    abstract void b(int field, long value) throws IOException;

    abstract void a(int field, agn value) throws IOException;

    abstract void a(int field, String value) throws IOException;

    abstract void a(int field, boolean value) throws IOException;

    abstract void a(int field, float value) throws IOException;

    abstract void a(int field, double value) throws IOException;
}

abstract class age {
    abstract int a() throws IOException;

    abstract int g() throws IOException;

    abstract long h() throws IOException;

    abstract boolean d() throws IOException;

    abstract String e() throws IOException;

    abstract int i() throws IOException;

    abstract long j() throws IOException;

    abstract void a(agn message) throws IOException;

    abstract int c(int limit) throws IOException;

    abstract void d(int oldLimit);

    abstract int k();

    abstract int l();

    abstract void e(int position);
}

final class agl {
    static final Object b = new Object();

    static boolean a(Object[] first, Object[] second) {
        return Arrays.equals(first, second);
    }

    static int a(Object[] values) {
        return Arrays.hashCode(values);
    }

    static boolean a(long[] first, long[] second) {
        return Arrays.equals(first, second);
    }

    static int a(long[] values) {
        return Arrays.hashCode(values);
    }
}

final class agq {
    static final long[] b = new long[0];

    /**
     * This stub always gives 0 and reads nothing, whereas protobuf-nano counts how many
     * consecutive fields carry the tag.
     */
    static int a(age input, int tag) throws IOException {
        return 0;
    }
}

final class vs extends agh<vs> {
    static vs[] b() {
        return new vs[0];
    }

    @Override
    public agn a(age input) {
        return this;
    }
}
