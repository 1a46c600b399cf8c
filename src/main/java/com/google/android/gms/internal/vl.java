/*
 * Holds an optional int, two optional vr messages and an optional boolean, and converts them to
 * and from a tagged binary stream. a() adds up the encoded size, and a(agf) writes each non-null
 * field in field order before the superclass writes its part. a(age) reads tags until the stream
 * ends or the superclass declines a tag. equals and hashCode cover the four fields plus the
 * inherited U, treating a null U and an empty one alike.
 */
package com.google.android.gms.internal;

import java.io.IOException;

public final class vl extends agh<vl> {
    private static volatile vl[] e;
    public Integer a = null;
    public vr b = null;
    public vr c = null;
    public Boolean d = null;

    @Override
    protected final int a() {
        int size = super.a();
        if (this.a != null) {
            size += agf.b(1, this.a.intValue());
        }
        if (this.b != null) {
            size += agf.b(2, this.b);
        }
        if (this.c != null) {
            size += agf.b(3, this.c);
        }
        if (this.d != null) {
            this.d.booleanValue();
            // tag size plus one byte for the boolean
            return size + (agf.b(4) + 1);
        }
        return size;
    }

    @Override
    public final void a(agf output) throws IOException {
        if (this.a != null) {
            output.a(1, this.a.intValue());
        }
        if (this.b != null) {
            output.a(2, this.b);
        }
        if (this.c != null) {
            output.a(3, this.c);
        }
        if (this.d != null) {
            output.a(4, this.d.booleanValue());
        }
        // The superclass part is written last, after field 4.
        super.a(output);
    }

    @Override
    public final agn a(age input) throws IOException {
        while (true) {
            // Each tag packs field number times 8 plus wire type: 8 is field 1 as a varint, 18 and
            // 26 are fields 2 and 3 length-delimited, and 32 is field 4 as a varint.
            int tag = input.a();
            switch (tag) {
                case 0:
                    // Tag 0 ends the loop and returns this object.
                    break;
                case 8:
                    this.a = Integer.valueOf(input.g());
                    continue;
                case 18:
                    // An existing vr is reused, so reading field 2 again merges into the value
                    // already held instead of replacing it.
                    if (this.b == null) {
                        this.b = new vr();
                    }
                    input.a(this.b);
                    continue;
                case 26:
                    if (this.c == null) {
                        this.c = new vr();
                    }
                    input.a(this.c);
                    continue;
                case 32:
                    this.d = Boolean.valueOf(input.d());
                    continue;
                default:
                    // Unrecognised tags go to the superclass; when it returns false the loop stops
                    // and the object is returned as read so far.
                    if (!super.a(input, tag)) {
                        break;
                    }
                    continue;
            }
            return this;
        }
    }

    public static vl[] b() {
        // Lazily creates one shared empty array, checked again under the lock on agl.b so only one
        // is made; the volatile field makes it visible to other threads once set.
        if (e == null) {
            synchronized (agl.b) {
                if (e == null) {
                    e = new vl[0];
                }
            }
        }
        return e;
    }

    public vl() {
        this.U = null;
        this.V = -1;
    }

    @Override
    public final boolean equals(Object o) {
        boolean result = true;
        if (o == this) {
            return true;
        }
        if (!(o instanceof vl)) {
            return false;
        }
        vl other = (vl) o;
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
        // Seeds with the class-name hash plus 527 and folds in each field with factor 31, using 0
        // for null, in the order equals compares them.
        int result = getClass().getName().hashCode() + 527;
        int hashCode = this.a == null ? 0 : this.a.hashCode();
        result = (result * 31) + hashCode;
        hashCode = this.b == null ? 0 : this.b.hashCode();
        result = (result * 31) + hashCode;
        hashCode = this.c == null ? 0 : this.c.hashCode();
        result = ((result * 31) + hashCode) * 31;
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
