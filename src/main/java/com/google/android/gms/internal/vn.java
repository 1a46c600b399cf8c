/*
 * Holds two optional strings, an optional long, a private optional float and an optional double,
 * and converts them to and from a tagged binary stream. Sizing, writing and parsing each handle
 * fields 1 to 5 in order and pass other data to the superclass. The float and double use
 * fixed-width encodings, while the long goes through the same agf.c and output.b pair vm uses.
 * equals and hashCode include every field, the private float too, plus the inherited U.
 */
package com.google.android.gms.internal;

import java.io.IOException;

public final class vn extends agh<vn> {
    private static volatile vn[] e;
    public String a = null;
    public String b = null;
    public Long c = null;
    /**
     * Private unlike the other fields, so within this class it is only set by parsing tag 37.
     */
    private Float f = null;
    public Double d = null;

    @Override
    protected final int a() {
        int size = super.a();
        if (this.a != null) {
            size += agf.b(1, this.a);
        }
        if (this.b != null) {
            size += agf.b(2, this.b);
        }
        if (this.c != null) {
            size += agf.c(3, this.c.longValue());
        }
        if (this.f != null) {
            this.f.floatValue();
            // tag size plus four bytes for the float
            size += 4 + agf.b(4);
        }
        if (this.d == null) {
            return size;
        }
        this.d.doubleValue();
        // tag size plus eight bytes for the double
        return size + (8 + agf.b(5));
    }

    @Override
    public final void a(agf output) throws IOException {
        if (this.a != null) {
            output.a(1, this.a);
        }
        if (this.b != null) {
            output.a(2, this.b);
        }
        if (this.c != null) {
            output.b(3, this.c.longValue());
        }
        if (this.f != null) {
            output.a(4, this.f.floatValue());
        }
        if (this.d != null) {
            output.a(5, this.d.doubleValue());
        }
        super.a(output);
    }

    @Override
    public final agn a(age input) throws IOException {
        while (true) {
            int tag = input.a();
            switch (tag) {
                case 0:
                    break;
                case 10:
                    // Tags 10 and 18 are fields 1 and 2, length-delimited, read as strings by
                    // input.e().
                    this.a = input.e();
                    continue;
                case 18:
                    this.b = input.e();
                    continue;
                case 24:
                    this.c = Long.valueOf(input.h());
                    continue;
                // Tag 37 is field 4 with wire type 5 (37 = 4 × 8 + 5), a fixed 32-bit value;
                // Float.intBitsToFloat turns the raw bits from input.i() into the float without
                // numeric conversion.
                case 37:
                    this.f = Float.valueOf(Float.intBitsToFloat(input.i()));
                    continue;
                case 41:
                    // Tag 41 is field 5 with wire type 1 (41 = 5 × 8 + 1), a fixed 64-bit value
                    // rebuilt from its raw long bits.
                    this.d = Double.valueOf(Double.longBitsToDouble(input.j()));
                    continue;
                default:
                    if (!super.a(input, tag)) {
                        break;
                    }
                    continue;
            }
            return this;
        }
    }

    /**
     * Same lazily created shared empty array as in vl; vm uses it as the default for its list.
     */
    public static vn[] b() {
        if (e == null) {
            synchronized (agl.b) {
                if (e == null) {
                    e = new vn[0];
                }
            }
        }
        return e;
    }

    public vn() {
        this.U = null;
        this.V = -1;
    }

    @Override
    public final boolean equals(Object o) {
        boolean result = true;
        if (o == this) {
            return true;
        }
        if (!(o instanceof vn)) {
            return false;
        }
        vn other = (vn) o;
        if (this.a == null) {
            if (other.a != null) {
                return false;
            }
        } else if (!this.a.equals(other.a)) {
            return false;
        }
        if (this.b == null) {
            if (other.b != null) {
                return false;
            }
        } else if (!this.b.equals(other.b)) {
            return false;
        }
        if (this.c == null) {
            if (other.c != null) {
                return false;
            }
        } else if (!this.c.equals(other.c)) {
            return false;
        }
        if (this.f == null) {
            if (other.f != null) {
                return false;
            }
        } else if (!this.f.equals(other.f)) {
            return false;
        }
        if (this.d == null) {
            if (other.d != null) {
                return false;
            }
        } else if (!this.d.equals(other.d)) {
            return false;
        }
        // unknown fields only matter when present and non-empty
        if (this.U == null || this.U.b()) {
            if (other.U != null && !other.U.b()) {
                result = false;
            }
        } else {
            result = this.U.equals(other.U);
        }
        return result;
    }

    @Override
    public final int hashCode() {
        // Seeds with the class-name hash plus 527 and folds in all five fields with factor 31,
        // null counting as 0, then adds the unknown-field hash.
        int result = getClass().getName().hashCode() + 527;
        int hashCode = this.a == null ? 0 : this.a.hashCode();
        result = ((result * 31) + hashCode) * 31;
        hashCode = this.b == null ? 0 : this.b.hashCode();
        result = (result + hashCode) * 31;
        hashCode = this.c == null ? 0 : this.c.hashCode();
        result = (result + hashCode) * 31;
        hashCode = this.f == null ? 0 : this.f.hashCode();
        result = (result + hashCode) * 31;
        hashCode = this.d == null ? 0 : this.d.hashCode();
        result = (result + hashCode) * 31;
        if (this.U == null || this.U.b()) {
            hashCode = 0;
        } else {
            hashCode = this.U.hashCode();
        }
        return result + hashCode;
    }
}
