/*
 * Holds two repeated long lists under field numbers 1 and 2 and converts them to and from a tagged
 * stream. The reader accepts each list either one value per tag or as a length-delimited block of
 * several values, and appends both forms to what the list already holds. The writer always emits
 * one value per tag, which is the form the size method counts.
 */
package com.google.android.gms.internal;

import java.io.IOException;

public final class vr extends agh<vr> {
    public long[] a;
    public long[] b;

    public vr() {
        this.a = agq.b;
        this.b = agq.b;
        this.U = null;
        this.V = -1;
    }

    /**
     * For each non-empty list, adds agf.a of every value plus one byte per value for its tag; tags
     * 8 and 16 each fit in one byte. Example: a = {7, 9} adds agf.a(7) + agf.a(9) + 2.
     */
    @Override
    protected final int a() {
        int size = super.a();
        if (this.a != null && this.a.length > 0) {
            int dataSize = 0;
            for (int index = 0; index < this.a.length; index++) {
                dataSize += agf.a(this.a[index]);
            }

            size = size + dataSize + this.a.length * 1;
        }

        if (this.b != null && this.b.length > 0) {
            int dataSize = 0;
            for (int index = 0; index < this.b.length; index++) {
                dataSize += agf.a(this.b[index]);
            }

            size = size + dataSize + this.b.length * 1;
        }
        return size;
    }

    /**
     * Merges values until it meets a 0 or a tag that super.a declines, then returns this. Tags 8
     * and 16 carry one value each (number × 8 + 0), and tags 10 and 18 carry a packed block
     * (number × 8 + 2). Both forms for a number append to the same array, so a stream that mixes
     * them still yields one list in arrival order.
     */
    @Override
    public final agn a(age input) throws IOException {
        while (true) {
            int tag = input.a();
            switch (tag) {
                case 0: {
                    return this;
                }
                // Uses the same one-short loop as the message arrays in vq: after each value but
                // the last, input.a() is called and its result discarded, and the final value is
                // read after the loop.
                case 8: {
                    int count = agq.a(input, 8);
                    int index;
                    if (this.a == null) {
                        index = 0;
                    }
                    else {
                        index = this.a.length;
                    }

                    long[] merged = new long[count + index];
                    if (index != 0) {
                        System.arraycopy(this.a, 0, merged, 0, index);
                    }

                    while (index < merged.length - 1) {
                        merged[index] = input.h();
                        input.a();
                        index++;
                    }

                    merged[index] = input.h();
                    this.a = merged;
                    continue;
                }
                case 10: {
                    // packed values: count them, rewind, then read them into the grown array
                    int oldLimit = input.c(input.g());
                    int startPosition = input.l();
                    int count = 0;
                    while (input.k() > 0) {
                        input.h();
                        ++count;
                    }

                    // Returns to the position saved by input.l() before counting, so the second
                    // pass reads the same values again, this time into the array.
                    input.e(startPosition);
                    int index;
                    if (this.a == null) {
                        index = 0;
                    }
                    else {
                        index = this.a.length;
                    }

                    // Example: a holds 3 values and the block holds 4, which gives a length-7
                    // array with the old values at 0–2 and the new ones at 3–6.
                    long[] merged = new long[count + index];
                    if (index != 0) {
                        System.arraycopy(this.a, 0, merged, 0, index);
                    }

                    // Unlike the one-value path, every new slot is filled inside the loop, because
                    // no tag call sits between packed values.
                    while (index < merged.length) {
                        merged[index] = input.h();
                        ++index;
                    }

                    this.a = merged;
                    input.d(oldLimit);
                    continue;
                }
                // One-value form for number 2: the same steps as tag 8, but into b.
                case 16: {
                    int count = agq.a(input, 16);
                    int index;
                    if (this.b == null) {
                        index = 0;
                    }
                    else {
                        index = this.b.length;
                    }

                    long[] merged = new long[count + index];
                    if (index != 0) {
                        System.arraycopy(this.b, 0, merged, 0, index);
                    }

                    while (index < merged.length - 1) {
                        merged[index] = input.h();
                        input.a();
                        index++;
                    }
                    merged[index] = input.h();
                    this.b = merged;
                    continue;
                }
                // Packed form for number 2: the same steps as tag 10, but into b.
                case 18: {
                    int oldLimit = input.c(input.g());
                    int startPosition = input.l();
                    int count = 0;
                    while (input.k() > 0) {
                        input.h();
                        ++count;
                    }

                    input.e(startPosition);
                    int index;
                    if (this.b == null) {
                        index = 0;
                    }
                    else {
                        index = this.b.length;
                    }

                    long[] merged = new long[count + index];
                    if (index != 0) {
                        System.arraycopy(this.b, 0, merged, 0, index);
                    }

                    while (index < merged.length) {
                        merged[index] = input.h();
                        ++index;
                    }

                    this.b = merged;
                    input.d(oldLimit);
                    continue;
                }
                default: {
                    if (!super.a(input, tag)) {
                        return this;
                    }

                    continue;
                }
            }
        }
    }

    /**
     * Writes every value of a under number 1 and then every value of b under number 2, one entry
     * per value and never packed, with the inherited part last.
     */
    @Override
    public final void a(agf output) throws IOException {
        if (this.a != null && this.a.length > 0) {
            for (int index = 0; index < this.a.length; ++index) {
                output.a(1, this.a[index]);
            }
        }

        if (this.b != null && this.b.length > 0) {
            for (int index = 0; index < this.b.length; ++index) {
                output.a(2, this.b[index]);
            }
        }

        super.a(output);
    }

    /**
     * result starts false, and the empty branches leave it so: a different type, or a list that
     * agl.a reports as unequal, gives false. Only when both lists match does U decide: a null U,
     * or one whose b() is true, matches only another such U.
     */
    @Override
    public final boolean equals(Object paramObject) {
        boolean result = false;
        if (paramObject == this) {
            result = true;
        }
        else if (!(paramObject instanceof vr)) {
        }
        else {
            vr other = (vr) paramObject;
            if (!agl.a(this.a, other.a)) {
            }
            else if (!agl.a(this.b, other.b)) {
            }
            else {
                if (this.U == null || this.U.b()) {
                    if (other.U == null || other.U.b()) {
                        result = true;
                    }
                }
                else {
                    result = this.U.equals(other.U);
                }
            }
        }

        return result;
    }

    @Override
    public final int hashCode() {
        int unknownFieldsHash;
        int classHash = getClass().getName().hashCode();
        int firstHash = agl.a(this.a);
        int secondHash = agl.a(this.b);
        if (this.U == null || this.U.b()) {
            unknownFieldsHash = 0;
        }
        else {
            unknownFieldsHash = this.U.hashCode();
        }

        // Expanded form of the chain vq uses. Example: a class name hash of 1, both list hashes 0
        // and no U give ((528 × 31) × 31) × 31 = 15729648.
        return unknownFieldsHash + ((((classHash + 527) * 31 + firstHash) * 31 + secondHash) * 31);
    }
}
