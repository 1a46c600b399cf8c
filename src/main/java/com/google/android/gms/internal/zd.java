/*
 * Holds a message with two nested messages and an int-coded enum, and moves it to and from a
 * tagged byte stream. Every framework request enters the dispatch method a(int, Object, Object).
 * There, ze turns the aeh id into a case: create an instance or builder, merge through a visitor,
 * parse input, or build the parser once. a(ads) writes the set fields, and d() counts the same
 * fields and caches the result.
 */
package com.google.android.gms.internal;

import java.io.IOException;

public final class zd extends adz<zd, zd.a_2> implements aex {
    private static final zd g = new zd();
    /**
     * Built on first request in case 8; volatile, so a thread that reads it as non-null also sees
     * it fully built.
     */
    private static volatile aez<zd> h;
    /**
     * Enum number of field 3; the value of yz.UNKNOWN_FORMAT counts as unset and is not written.
     */
    private int f;
    /**
     * Field 1; null means absent, and a() then returns zh.e().
     */
    private zh d;
    private zb e;

    public static final class a_2 extends aea<zd, a_2> implements aex {
        private a_2() {
            super(zd.g);
        }
    }

    static {
        g.a(aeh.d, null, null);
        g.b.c();
    }

    private zd() {
    }

    public static zd e() {
        return g;
    }

    public final zh a() {
        return this.d == null ? zh.e() : this.d;
    }

    @Override
    protected final Object a(int method, Object arg0, Object arg1) {
        aea builder;
        // A slot of ze.a left at 0 falls to default and throws UnsupportedOperationException.
        switch (ze.a[method - 1]) {
            case 1:
                return new zd();
            case 2:
                return g;
            case 3:
                return null;
            case 4:
                return new a_2();
            case 5:
                aei visitor = (aei) arg0;
                zd other = (zd) arg1;
                this.d = visitor.a(this.d, other.d);
                this.e = visitor.a(this.e, other.e);
                // An int counts as present only when it is non-zero.
                this.f = visitor.a(this.f != 0, this.f, other.f != 0, other.f);
                return this;
            case 6:
                ado input = (ado) arg0;
                adv registry = (adv) arg1;
                if (registry == null) {
                    throw new NullPointerException();
                }
                boolean done = false;
                while (!done) {
                    try {
                        // Tags 10, 18 and 24 fill d, e and f, the fields a(ads) writes as numbers
                        // 1, 2 and 3; tag 0 ends the loop.
                        int tag = input.a();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10:
                                builder = null;
                                if (this.d != null) {
                                    // Start from the current value so the parsed one is merged into it.
                                    adz current = this.d;
                                    builder = (aea) current.a(aeh.f, null, null);
                                    builder.a(current);
                                }
                                // Without the builder, a second tag 10 in one input would replace
                                // the earlier d rather than merge with it.
                                this.d = input.a(zh.e(), registry);
                                if (builder == null) {
                                    break;
                                } else {
                                    builder.a(this.d);
                                    this.d = (zh) builder.c();
                                    break;
                                }
                            case 18:
                                builder = null;
                                if (this.e != null) {
                                    adz current = this.e;
                                    builder = (aea) current.a(aeh.f, null, null);
                                    builder.a(current);
                                }
                                this.e = input.a(zb.b(), registry);
                                if (builder == null) {
                                    break;
                                } else {
                                    builder.a(this.e);
                                    this.e = (zb) builder.c();
                                    break;
                                }
                            case 24:
                                this.f = input.h();
                                break;
                            default:
                                // A false result from the inherited tag handler stops parsing,
                                // just as tag 0 does.
                                if (!a(tag, input)) {
                                    done = true;
                                    break;
                                }
                                break;
                        }
                    } catch (aeo e) {
                        // Failures leave as RuntimeException; an IOException is first turned into
                        // an aeo carrying its message.
                        throw new RuntimeException(e.a(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new aeo(e.getMessage()).a(this));
                    } catch (Throwable t) {
                        throw t;
                    }
                }
                break;
            case 7:
                // Case 7, like a finished parse, falls through and returns the default instance g.
                break;
            case 8:
                if (h == null) {
                    synchronized (zd.class) {
                        if (h == null) {
                            h = new aeb<>(g);
                        }
                    }
                }
                return h;
            default:
                throw new UnsupportedOperationException();
        }
        return g;
    }

    @Override
    public final void a(ads output) throws IOException {
        if (this.d != null) {
            output.a(1, this.d == null ? zh.e() : this.d);
        }
        if (this.e != null) {
            output.a(2, this.e == null ? zb.b() : this.e);
        }
        if (this.f != yz.UNKNOWN_FORMAT.a()) {
            output.b(3, this.f);
        }
        this.b.a(output);
    }

    public final zb b() {
        return this.e == null ? zb.b() : this.e;
    }

    public final yz c() {
        // yz.a gives null for a number with no matching constant, so UNRECOGNIZED is returned
        // instead.
        yz format = yz.a(this.f);
        return format == null ? yz.UNRECOGNIZED : format;
    }

    @Override
    public final int d() {
        int size = 0;
        // c caches the size: -1 means not yet computed, and any other value is returned without
        // walking the fields.
        int cached = this.c;
        if (cached == -1) {
            if (this.d != null) {
                // Each term uses the same condition as a(ads), so only the fields that method
                // writes are counted.
                size = 0 + ads.b(1, this.d == null ? zh.e() : this.d);
            }
            if (this.e != null) {
                size += ads.b(2, this.e == null ? zb.b() : this.e);
            }
            if (this.f != yz.UNKNOWN_FORMAT.a()) {
                size += ads.g(3, this.f);
            }
            int total = size + this.b.d();
            this.c = total;
            cached = total;
        }
        return cached;
    }
}
