/*
 * Holds a message of an int, a nested zd message and two adf values, and moves it to and from a
 * tagged byte stream. Dispatch uses the same a(int, Object, Object) scheme, with zg mapping aeh
 * ids to cases. The static a(adf) hands the data and the default instance h to adz.a to obtain a
 * zf. a(ads) and d() check the same condition for each field, so the cached size covers the fields
 * that get written.
 */
package com.google.android.gms.internal;

import java.io.IOException;

public final class zf extends adz<zf, zf.a_2> implements aex {
    private static final zf h = new zf();
    private static volatile aez<zf> i;
    private zd e;
    /**
     * Field 1, read from tag 8; 0 counts as unset for both writing and merging.
     */
    private int d;
    /**
     * Fields 3 and 4 start at adf.a, and the visitor treats only a different reference as present.
     */
    private adf f = adf.a;
    private adf g = adf.a;

    public static final class a_2 extends aea<zf, a_2> implements aex {
        private a_2() {
            super(zf.h);
        }
    }

    static {
        h.a(aeh.d, null, null);
        h.b.c();
    }

    private zf() {
    }

    public final int a() {
        return this.d;
    }

    @Override
    protected final Object a(int method, Object arg0, Object arg1) {
        aea builder;
        // zg.a picks the case; a slot left at 0 throws UnsupportedOperationException.
        switch (zg.a[method - 1]) {
            case 1:
                return new zf();
            case 2:
                return h;
            case 3:
                return null;
            case 4:
                return new a_2();
            case 5:
                aei visitor = (aei) arg0;
                zf other = (zf) arg1;
                this.d = visitor.a(this.d != 0, this.d, other.d != 0, other.d);
                this.e = visitor.a(this.e, other.e);
                this.f = visitor.a(this.f != adf.a, this.f, other.f != adf.a, other.f);
                this.g = visitor.a(this.g != adf.a, this.g, other.g != adf.a, other.g);
                return this;
            case 6:
                ado input = (ado) arg0;
                adv registry = (adv) arg1;
                // A null registry fails before anything is read.
                if (registry == null) {
                    throw new NullPointerException();
                }
                boolean done = false;
                while (!done) {
                    try {
                        // Tags 8, 18, 26 and 34 fill d, e, f and g, which a(ads) writes as numbers
                        // 1 to 4; tag 0 ends the loop.
                        int tag = input.a();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8:
                                this.d = input.g();
                                break;
                            case 18:
                                builder = null;
                                if (this.e != null) {
                                    // Start from the current value so the parsed one is merged into it.
                                    adz current = this.e;
                                    builder = (aea) current.a(aeh.f, null, null);
                                    builder.a(current);
                                }
                                // With a builder from an earlier tag 18, the parsed zd is merged
                                // onto the previous one instead of replacing it.
                                this.e = input.a(zd.e(), registry);
                                if (builder == null) {
                                    break;
                                } else {
                                    builder.a(this.e);
                                    this.e = (zd) builder.c();
                                    break;
                                }
                            case 26:
                                this.f = input.f();
                                break;
                            case 34:
                                this.g = input.f();
                                break;
                            default:
                                // Other tags go to the inherited handler; a false result stops the
                                // loop, like tag 0.
                                if (!a(tag, input)) {
                                    done = true;
                                    break;
                                }
                                break;
                        }
                    } catch (aeo e) {
                        // Both aeo and IOException leave as RuntimeException; other throwables
                        // pass through unchanged.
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
                if (i == null) {
                    synchronized (zf.class) {
                        if (i == null) {
                            // Only the first caller under the class lock builds the aeb around h.
                            i = new aeb<>(h);
                        }
                    }
                }
                return i;
            default:
                throw new UnsupportedOperationException();
        }
        return h;
    }

    public static zf a(adf data) throws aeo {
        return adz.a(h, data);
    }

    @Override
    public final void a(ads output) throws IOException {
        if (this.d != 0) {
            output.c(1, this.d);
        }
        if (this.e != null) {
            output.a(2, this.e == null ? zd.e() : this.e);
        }
        // f and g are written only when their b() is false, the same test d() uses.
        if (!this.f.b()) {
            output.a(3, this.f);
        }
        if (!this.g.b()) {
            output.a(4, this.g);
        }
        this.b.a(output);
    }

    public final zd b() {
        // Returns zd.e(), never null, when no field 2 was set.
        return this.e == null ? zd.e() : this.e;
    }

    public final adf c() {
        return this.f;
    }

    @Override
    public final int d() {
        int size = 0;
        int cached = this.c;
        // -1 in c means the size is not cached yet; otherwise the stored value is returned
        // unchanged.
        if (cached == -1) {
            if (this.d != 0) {
                size = 0 + ads.e(1, this.d);
            }
            if (this.e != null) {
                size += ads.b(2, this.e == null ? zd.e() : this.e);
            }
            if (!this.f.b()) {
                size += ads.b(3, this.f);
            }
            if (!this.g.b()) {
                size += ads.b(4, this.g);
            }
            size = this.b.d() + size;
            this.c = size;
            cached = size;
        }
        return cached;
    }

    public final adf e() {
        return this.g;
    }
}
