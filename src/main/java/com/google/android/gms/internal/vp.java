/*
 * Wraps a single repeated list of vq messages and converts it to and from a tagged binary stream.
 * Each non-null entry is sized and written as field 1 before the superclass part, and parsing
 * appends each run of tag-10 entries to the existing array. Unlike vl, vm and vn it has no shared
 * empty array of its own type; its default list comes from vq.b().
 */
package com.google.android.gms.internal;

import java.io.IOException;

public final class vp extends agh<vp> {
    /**
     * Starts as the shared empty array, so a new object has a non-null array with no entries.
     */
    public vq[] a = vq.b();

    @Override
    protected final int a() {
        int size = super.a();
        if (this.a != null && this.a.length > 0) {
            for (int i = 0; i < this.a.length; i++) {
                vq element = this.a[i];
                if (element != null) {
                    size += agf.b(1, element);
                }
            }
        }
        return size;
    }

    @Override
    public final void a(agf output) throws IOException {
        if (this.a != null && this.a.length > 0) {
            for (int i = 0; i < this.a.length; i++) {
                vq element = this.a[i];
                if (element != null) {
                    output.a(1, element);
                }
            }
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
                    // Existing entries are copied ahead of the new ones, so separate runs of tag
                    // 10 in one stream end up in a single array in stream order.
                    int length = this.a == null ? 0 : this.a.length;
                    vq[] newArray = new vq[(i + length)];
                    if (length != 0) {
                        System.arraycopy(this.a, 0, newArray, 0, length);
                    }
                    // Reading the tag between entries consumes the repeated tag 10; the last entry
                    // leaves the next tag for the outer loop.
                    while (length < newArray.length - 1) {
                        newArray[length] = new vq();
                        input.a(newArray[length]);
                        input.a();
                        length++;
                    }
                    newArray[length] = new vq();
                    input.a(newArray[length]);
                    this.a = newArray;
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

    public vp() {
        this.U = null;
        this.V = -1;
    }

    @Override
    public final boolean equals(Object o) {
        boolean result = true;
        if (o == this) {
            return true;
        }
        if (!(o instanceof vp)) {
            return false;
        }
        vp other = (vp) o;
        // agl.a compares the arrays by content rather than by reference.
        if (!agl.a(this.a, other.a)) {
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
        int i;
        // Folds the agl.a array hash into the class-name seed, then multiplies by 31 once more
        // before adding the unknown-field hash, which is 0 when U is null or empty, as in equals.
        int result = (((getClass().getName().hashCode() + 527) * 31) + agl.a(this.a)) * 31;
        if (this.U == null || this.U.b()) {
            i = 0;
        } else {
            i = this.U.hashCode();
        }
        return result + i;
    }
}
