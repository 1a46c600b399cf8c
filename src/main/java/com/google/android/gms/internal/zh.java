/*
 * Holds a message with two enum numbers and an adf value, and moves it to and from a tagged byte
 * stream. It follows the same dispatch, parse, write and size pattern as the other messages here,
 * with zi as its case table. The accessors a() and b() turn the stored numbers into zj and zo
 * constants, using UNRECOGNIZED when no constant matches. It has no nested message, so parsing
 * does no merging.
 */
package com.google.android.gms.internal;

import java.io.IOException;

public final class zh extends adz<zh, zh.a_2> implements aex {
    private static final zh g = new zh();
    private static volatile aez<zh> h;
    /**
     * zj number of field 1; the value of zj.UNKNOWN_CURVE is not written.
     */
    private int d;
    /**
     * Written as field 11 and read from tag 90; skipped on output when f.b() is true.
     */
    private adf f = adf.a;
    /**
     * zo number of field 2; the value of zo.UNKNOWN_HASH is not written.
     */
    private int e;

    public static final class a_2 extends aea<zh, a_2> implements aex {
        private a_2() {
            super(zh.g);
        }
    }

    static {
        g.a(aeh.d, null, null);
        g.b.c();
    }

    private zh() {
    }

    public static zh e() {
        return g;
    }

    public final zj a() {
        zj curve = zj.a(this.d);
        return curve == null ? zj.UNRECOGNIZED : curve;
    }

    @Override
    protected final Object a(int method, Object arg0, Object arg1) {
        // zi.a maps the aeh id to a case; a slot left at 0 throws UnsupportedOperationException.
        switch (zi.a[method - 1]) {
            case 1:
                return new zh();
            case 2:
                return g;
            case 3:
                return null;
            case 4:
                return new a_2();
            case 5:
                aei visitor = (aei) arg0;
                zh other = (zh) arg1;
                // The visitor sees an int as present only when it is non-zero.
                this.d = visitor.a(this.d != 0, this.d, other.d != 0, other.d);
                this.e = visitor.a(this.e != 0, this.e, other.e != 0, other.e);
                this.f = visitor.a(this.f != adf.a, this.f, other.f != adf.a, other.f);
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
                        // Tags 8 and 16 fill d and e, tag 90 fills f, and tag 0 ends the loop.
                        int tag = input.a();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8:
                                this.d = input.h();
                                break;
                            case 16:
                                this.e = input.h();
                                break;
                            case 90:
                                this.f = input.f();
                                break;
                            default:
                                // The inherited handler takes any other tag; a false result stops
                                // parsing.
                                if (!a(tag, input)) {
                                    done = true;
                                    break;
                                }
                                break;
                        }
                    } catch (aeo e) {
                        // Errors leave as RuntimeException; an IOException is first turned into an
                        // aeo carrying its message.
                        throw new RuntimeException(e.a(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new aeo(e.getMessage()).a(this));
                    } catch (Throwable t) {
                        throw t;
                    }
                }
                break;
            case 7:
                break;
            case 8:
                // Built once under the class lock; h is volatile, so later callers skip the lock.
                if (h == null) {
                    synchronized (zh.class) {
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
        if (this.d != zj.UNKNOWN_CURVE.a()) {
            output.b(1, this.d);
        }
        if (this.e != zo.UNKNOWN_HASH.a()) {
            output.b(2, this.e);
        }
        if (!this.f.b()) {
            output.a(11, this.f);
        }
        this.b.a(output);
    }

    public final zo b() {
        zo hash = zo.a(this.e);
        return hash == null ? zo.UNRECOGNIZED : hash;
    }

    public final adf c() {
        return this.f;
    }

    @Override
    public final int d() {
        int size = 0;
        int cached = this.c;
        // c holds the cached size, with -1 meaning not yet computed; when all fields are unset,
        // the total is just this.b.d().
        if (cached == -1) {
            if (this.d != zj.UNKNOWN_CURVE.a()) {
                size = 0 + ads.g(1, this.d);
            }
            if (this.e != zo.UNKNOWN_HASH.a()) {
                size += ads.g(2, this.e);
            }
            if (!this.f.b()) {
                size += ads.b(11, this.f);
            }
            int total = size + this.b.d();
            this.c = total;
            cached = total;
        }
        return cached;
    }
}
