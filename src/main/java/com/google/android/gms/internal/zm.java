/*
 * Holds a message of an adf value and a nested aaf message, and moves it to and from a tagged byte
 * stream. Its dispatch method follows zn's case table: instances, builders, visitor merge, parsing
 * and a lazily built parser, with the default instance f returned otherwise. a(ads) writes field 2
 * then field 3, and d() counts the same fields and caches the total in c.
 */
package com.google.android.gms.internal;

import java.io.IOException;

public final class zm extends adz<zm, zm.a_2> implements aex {
    private static final zm f = new zm();
    private static volatile aez<zm> g;
    /**
     * Field 3; null means absent, and it is then neither written nor counted.
     */
    private aaf e;
    /**
     * Field 2; it starts at adf.a, which the visitor treats as unset by reference comparison.
     */
    private adf d = adf.a;

    public static final class a_2 extends aea<zm, a_2> implements aex {
        private a_2() {
            super(zm.f);
        }
    }

    static {
        f.a(aeh.d, null, null);
        f.b.c();
    }

    private zm() {
    }

    @Override
    protected final Object a(int method, Object arg0, Object arg1) {
        aea builder;
        // A zn.a slot left at 0 falls to default and throws UnsupportedOperationException.
        switch (zn.a[method - 1]) {
            case 1:
                return new zm();
            case 2:
                return f;
            case 3:
                return null;
            case 4:
                return new a_2();
            case 5:
                aei visitor = (aei) arg0;
                zm other = (zm) arg1;
                this.d = visitor.a(this.d != adf.a, this.d, other.d != adf.a, other.d);
                this.e = visitor.a(this.e, other.e);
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
                        // Tag 18 fills d and tag 26 fills e, the fields written as numbers 2 and
                        // 3; tag 0 ends the loop.
                        int tag = input.a();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 18:
                                this.d = input.f();
                                break;
                            case 26:
                                builder = null;
                                if (this.e != null) {
                                    // Start from the current value so the parsed one is merged into it.
                                    adz current = this.e;
                                    builder = (aea) current.a(aeh.f, null, null);
                                    builder.a(current);
                                }
                                // When an earlier tag 26 left a value, the builder merges this one
                                // onto it instead of replacing it.
                                this.e = input.a(aaf.b(), registry);
                                if (builder == null) {
                                    break;
                                } else {
                                    builder.a(this.e);
                                    this.e = (aaf) builder.c();
                                    break;
                                }
                            default:
                                // Any other tag goes to the inherited handler; a false result
                                // stops parsing.
                                if (!a(tag, input)) {
                                    done = true;
                                    break;
                                }
                                break;
                        }
                    } catch (aeo e) {
                        // aeo and IOException both leave as RuntimeException; other throwables
                        // pass through.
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
                // Built once under the class lock; the volatile read lets later callers skip the
                // lock.
                if (g == null) {
                    synchronized (zm.class) {
                        if (g == null) {
                            g = new aeb<>(f);
                        }
                    }
                }
                return g;
            default:
                throw new UnsupportedOperationException();
        }
        return f;
    }

    @Override
    public final void a(ads output) throws IOException {
        if (!this.d.b()) {
            output.a(2, this.d);
        }
        if (this.e != null) {
            output.a(3, this.e == null ? aaf.b() : this.e);
        }
        this.b.a(output);
    }

    @Override
    public final int d() {
        int size = 0;
        int cached = this.c;
        // -1 means no size is cached; once computed, the value in c is returned without
        // recomputing.
        if (cached == -1) {
            if (!this.d.b()) {
                size = 0 + ads.b(2, this.d);
            }
            if (this.e != null) {
                size += ads.b(3, this.e == null ? aaf.b() : this.e);
            }
            cached = size + this.b.d();
            this.c = cached;
        }
        return cached;
    }
}
