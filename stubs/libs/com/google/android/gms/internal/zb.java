// Stands in for Play Services' internal messages zb and aaf (compile-only), which zd and zm hold.
package com.google.android.gms.internal;

import java.io.IOException;

final class zb extends adz<zb, zb.a_2> {
    private static final zb d = new zb();

    static final class a_2 extends aea<zb, a_2> {
        private a_2() {
            super(d);
        }
    }

    static zb b() {
        return d;
    }

    @Override
    protected Object a(int method, Object arg0, Object arg1) {
        // Every method id but aeh.f returns the default instance here, unlike protobuf-lite
        // generated code, which answers each id separately.
        return method == aeh.f ? new a_2() : d;
    }

    @Override
    public void a(ads output) throws IOException {
        this.b.a(output);
    }

    @Override
    public int d() {
        return this.b.d();
    }
}

final class aaf extends adz<aaf, aaf.a_2> {
    private static final aaf d = new aaf();

    static final class a_2 extends aea<aaf, a_2> {
        private a_2() {
            super(d);
        }
    }

    static aaf b() {
        return d;
    }

    @Override
    protected Object a(int method, Object arg0, Object arg1) {
        return method == aeh.f ? new a_2() : d;
    }

    @Override
    public void a(ads output) throws IOException {
        this.b.a(output);
    }

    @Override
    public int d() {
        return this.b.d();
    }
}
