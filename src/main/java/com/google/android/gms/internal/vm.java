/*
 * Holds a repeated list of vn messages, a string, two optional longs and an optional int, and
 * converts them to and from a tagged binary stream. Sizing and writing both walk the vn array
 * skipping null entries, then the scalar fields in field order, then defer to the superclass.
 * Parsing appends to the array rather than replacing it, so every run of field-1 entries in the
 * stream accumulates. equals and hashCode compare the array through agl.a, then the scalar fields
 * and the inherited U.
 */
package com.google.android.gms.internal;

import java.io.IOException;

public final class vm extends agh<vm> {
    private static volatile vm[] f;
    /**
     * Starts as the shared empty array from vn.b(), so a new object has no entries but a non-null
     * array.
     */
    public vn[] a = vn.b();
    public String b = null;
    public Long c = null;
    public Long d = null;
    public Integer e = null;

    @Override
    protected final int a() {
        int size = super.a();
        // Null elements add nothing to the size and are also skipped by the writer, keeping the
        // size and the output in step.
        if (this.a != null && this.a.length > 0) {
            for (int i = 0; i < this.a.length; i++) {
                vn element = this.a[i];
                if (element != null) {
                    size += agf.b(1, element);
                }
            }
        }
        if (this.b != null) {
            size += agf.b(2, this.b);
        }
        if (this.c != null) {
            // Fields 3 and 4 are sized with agf.c and written with output.b, the long-valued pair,
            // while field 5 uses the int pair.
            size += agf.c(3, this.c.longValue());
        }
        if (this.d != null) {
            size += agf.c(4, this.d.longValue());
        }
        if (this.e != null) {
            return size + agf.b(5, this.e.intValue());
        }
        return size;
    }

    @Override
    public final void a(agf output) throws IOException {
        if (this.a != null && this.a.length > 0) {
            for (int i = 0; i < this.a.length; i++) {
                vn element = this.a[i];
                if (element != null) {
                    output.a(1, element);
                }
            }
        }
        if (this.b != null) {
            output.a(2, this.b);
        }
        if (this.c != null) {
            output.b(3, this.c.longValue());
        }
        if (this.d != null) {
            output.b(4, this.d.longValue());
        }
        if (this.e != null) {
            output.a(5, this.e.intValue());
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
                    // grow the array by the number of repeated entries and read each one
                    int i = agq.a(input, 10);
                    // New entries go after any already held; for example with 2 existing entries
                    // and agq.a returning 3, the array grows to 5 and slots 2 to 4 are filled.
                    int length = this.a == null ? 0 : this.a.length;
                    vn[] newArray = new vn[(i + length)];
                    if (length != 0) {
                        System.arraycopy(this.a, 0, newArray, 0, length);
                    }
                    // Every entry but the last is followed by input.a() to step past the repeated
                    // tag 10; the last one skips it so the outer loop reads whatever tag follows
                    // the run.
                    while (length < newArray.length - 1) {
                        newArray[length] = new vn();
                        input.a(newArray[length]);
                        input.a();
                        length++;
                    }
                    newArray[length] = new vn();
                    input.a(newArray[length]);
                    // The field is replaced only after every entry in the run is read, so a read
                    // failure midway leaves the old array in place.
                    this.a = newArray;
                    continue;
                case 18:
                    this.b = input.e();
                    continue;
                case 24:
                    // Tags 24 and 32 are fields 3 and 4 as varints read as longs through
                    // input.h(); tag 40 is field 5 read as an int.
                    this.c = Long.valueOf(input.h());
                    continue;
                case 32:
                    this.d = Long.valueOf(input.h());
                    continue;
                case 40:
                    this.e = Integer.valueOf(input.g());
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

    public static vm[] b() {
        if (f == null) {
            synchronized (agl.b) {
                if (f == null) {
                    f = new vm[0];
                }
            }
        }
        return f;
    }

    public vm() {
        this.U = null;
        this.V = -1;
    }

    @Override
    public final boolean equals(Object o) {
        boolean result = true;
        if (o == this) {
            return true;
        }
        if (!(o instanceof vm)) {
            return false;
        }
        vm other = (vm) o;
        // Array contents are compared by agl.a, not by reference.
        if (!agl.a(this.a, other.a)) {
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
        if (this.e == null) {
            if (other.e != null) {
                return false;
            }
        } else if (!this.e.equals(other.e)) {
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
        int result = getClass().getName().hashCode() + 527;
        // The array hash comes from agl.a, the same helper family equals uses for the array
        // comparison.
        int hashCode = agl.a(this.a);
        result = ((result * 31) + hashCode) * 31;
        hashCode = this.b == null ? 0 : this.b.hashCode();
        result = (result + hashCode) * 31;
        hashCode = this.c == null ? 0 : this.c.hashCode();
        result = (result + hashCode) * 31;
        hashCode = this.d == null ? 0 : this.d.hashCode();
        result = (result + hashCode) * 31;
        hashCode = this.e == null ? 0 : this.e.hashCode();
        result = (result + hashCode) * 31;
        if (this.U == null || this.U.b()) {
            hashCode = 0;
        } else {
            hashCode = this.U.hashCode();
        }
        return result + hashCode;
    }
}
