// Stands in for Play Services' internal protobuf-lite types (compile-only): adz message, aea builder, aeb/aez parser, aeh method ids, aei visitor, ado/ads streams, adf bytes, adv, aeo, aem, aex, afu.
package com.google.android.gms.internal;

import java.io.IOException;

/**
 * In this stub, parsing ignores its data and hands back the default instance, and afu sizes and
 * writes nothing, unlike protobuf-lite, which reads the bytes into a new message and keeps unknown
 * fields.
 */
abstract class adz<M extends adz<M, B>, B extends aea<M, B>> {
    protected afu b = new afu();
    protected int c = -1;

    protected abstract Object a(int method, Object arg0, Object arg1);

    public abstract void a(ads output) throws IOException;

    public abstract int d();

    protected boolean a(int tag, ado input) throws IOException {
        return false;
    }

    /**
     * Ignoring data here means aeo is never thrown, whereas protobuf-lite throws on malformed
     * bytes.
     */
    protected static <T extends adz<T, ?>> T a(T defaultInstance, adf data) throws aeo {
        return defaultInstance;
    }
}

abstract class aea<M extends adz<M, B>, B extends aea<M, B>> {
    protected final M a;

    protected aea(M defaultInstance) {
        this.a = defaultInstance;
    }

    @SuppressWarnings("unchecked")
    public B a(M message) {
        return (B) this;
    }

    public M c() {
        return a;
    }
}

class afu {
    void c() {
    }

    void a(ads output) throws IOException {
    }

    int d() {
        return 0;
    }
}

final class aeh {
    static final int a = 1, b = 2, c = 3, d = 4, e = 5, f = 6, g = 7, h = 8;

    static int[] a() {
        return new int[]{a, b, c, d, e, f, g, h};
    }
}

interface aex {
}

interface aez<T> {
}

class aeb<T extends adz<T, ?>> implements aez<T> {
    private final T a;

    aeb(T defaultInstance) {
        this.a = defaultInstance;
    }
}

interface aem<T> {
    boolean a(int value);
}

interface aei {
    <T extends adz<?, ?>> T a(T mine, T other);

    int a(boolean hasMine, int mine, boolean hasOther, int other);

    adf a(boolean hasMine, adf mine, boolean hasOther, adf other);
}

class adf {
    static final adf a = new adf();

    boolean b() {
        return this == a;
    }
}

class adv {
}

class aeo extends IOException {
    aeo(String message) {
        super(message);
    }

    aeo a(adz<?, ?> unfinished) {
        return this;
    }
}

abstract class ado {
    abstract int a() throws IOException;

    abstract int g() throws IOException;

    abstract int h() throws IOException;

    abstract adf f() throws IOException;

    abstract <T extends adz<T, ?>> T a(T defaultInstance, adv registry) throws IOException;
}

abstract class ads {
    abstract void a(int field, adz<?, ?> value) throws IOException;

    abstract void a(int field, adf value) throws IOException;

    abstract void b(int field, int value) throws IOException;

    abstract void c(int field, int value) throws IOException;

    static int b(int field, adz<?, ?> value) {
        return value.d();
    }

    static int b(int field, adf value) {
        return 0;
    }

    static int g(int field, int value) {
        return 0;
    }

    static int e(int field, int value) {
        return 0;
    }
}
