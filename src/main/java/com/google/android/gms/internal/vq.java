/*
 * Holds one record of optional boxed scalar and string fields plus three repeated arrays, and
 * converts it to and from a tagged stream. A new instance has every scalar null and each array set
 * from its element type's b(). The size method, the writer and the reader all go by the same field
 * numbers, from 1 to 37, so a field that is added or renumbered must change in all three and in
 * equals and hashCode. Reading merges into the instance: a scalar takes the last value seen, and
 * an array grows by appending. Size and write both skip null scalars and null array elements, so
 * the computed size follows what is written.
 */
package com.google.android.gms.internal;

import java.io.IOException;

public final class vq extends agh<vq> {
    /**
     * Shared zero-length array handed out by b(); it is volatile so that a thread which sees it
     * non-null also sees the finished array.
     */
    private static volatile vq[] H;
    /**
     * Declaration order does not follow field numbers: G is number 37, o is 14 and g is 26. The
     * size, write and read methods list fields by number, while equals and hashCode use a fixed
     * order of their own. Either order works as long as every method covers the same set of
     * fields.
     */
    public String G;
    public String o;
    public Long g;
    public Long v;
    public Long f;
    public Long d;
    public Long e;
    public vm[] b;
    public vs[] c;
    public Long h;
    public String n;
    public String i;
    public String j;
    public String k;
    public String l;
    public Integer m;
    public Integer a;
    public String p;
    public Long q;
    public Long r;
    public String s;
    public Boolean t;
    public String u;
    public Integer w;
    public String x;
    public String y;
    public Boolean z;
    public String B;
    public vl[] A;
    public Integer C;
    private Integer I;
    private Integer J;
    public String D;
    public Long E;
    public Long F;

    /**
     * Every scalar starts at null, meaning absent: a null field is left out of size and output,
     * and in equals it matches only another null. The three arrays start from their element types'
     * b() instead of null.
     */
    public vq() {
        this.a = null;
        this.b = vm.b();
        this.c = vs.b();
        this.d = null;
        this.e = null;
        this.f = null;
        this.g = null;
        this.h = null;
        this.i = null;
        this.j = null;
        this.k = null;
        this.l = null;
        this.m = null;
        this.n = null;
        this.o = null;
        this.p = null;
        this.q = null;
        this.r = null;
        this.s = null;
        this.t = null;
        this.u = null;
        this.v = null;
        this.w = null;
        this.x = null;
        this.y = null;
        this.z = null;
        this.A = vl.b();
        this.B = null;
        this.C = null;
        this.I = null;
        this.J = null;
        this.D = null;
        this.E = null;
        this.F = null;
        this.G = null;
        // U and V are inherited; the constructor sets them here, U to null and V to -1, the same
        // values the vr constructor uses.
        this.U = null;
        this.V = -1;
    }

    /**
     * Returns the same zero-length array to every caller and creates it at most once.
     */
    public static vq[] b() {
        if (H == null) {
            // The second null check inside the lock keeps two threads that both saw null from each
            // creating an array; agl.b serves as the lock object.
            synchronized (agl.b) {
                if (H == null) {
                    H = new vq[0];
                }
            }
        }

        return H;
    }

    /**
     * Computes the encoded length: the inherited length from super.a() plus, for each present
     * field, a helper's result for its number and value. Long fields go through agf.c, and
     * Integer, String and element values go through agf.b. This mirrors the writer, which uses
     * output.b for longs and output.a for the rest, so changing a field's type means changing both
     * sides.
     */
    @Override
    protected final int a() {
        int size = super.a();
        if (this.a != null) {
            size += agf.b(1, this.a.intValue());
        }

        // Each non-null element counts on its own under number 2, so three elements with a null in
        // the middle add two entries. The writer skips the same null, which keeps size and output
        // equal.
        if (this.b != null && this.b.length > 0) {
            for (int index = 0; index < this.b.length; index++) {
                vm element = this.b[index];
                if (element != null) {
                    size += agf.b(2, element);
                }
            }
        }

        // Same per-element rule for c under number 3; a null or empty array adds nothing.
        if (this.c != null && this.c.length > 0) {
            for (int index = 0; index < this.c.length; index++) {
                vs element = this.c[index];
                if (element != null) {
                    size += agf.b(3, element);
                }
            }
        }

        if (this.d != null) {
            size += agf.c(4, this.d.longValue());
        }
        if (this.e != null) {
            size += agf.c(5, this.e.longValue());
        }
        if (this.f != null) {
            size += agf.c(6, this.f.longValue());
        }
        if (this.h != null) {
            size += agf.c(7, this.h.longValue());
        }
        if (this.i != null) {
            size += agf.b(8, this.i);
        }
        if (this.j != null) {
            size += agf.b(9, this.j);
        }
        if (this.k != null) {
            size += agf.b(10, this.k);
        }
        if (this.l != null) {
            size += agf.b(11, this.l);
        }
        if (this.m != null) {
            size += agf.b(12, this.m.intValue());
        }
        if (this.n != null) {
            size += agf.b(13, this.n);
        }
        if (this.o != null) {
            size += agf.b(14, this.o);
        }
        if (this.p != null) {
            size += agf.b(16, this.p);
        }
        if (this.q != null) {
            size += agf.c(17, this.q.longValue());
        }
        if (this.r != null) {
            size += agf.c(18, this.r.longValue());
        }
        if (this.s != null) {
            size += agf.b(19, this.s);
        }
        // Only the tag part depends on the number; the boolean adds a fixed 1 to it, so true and
        // false give the same size.
        if (this.t != null) {
            this.t.booleanValue();
            size += agf.b(20) + 1;
        }
        if (this.u != null) {
            size += agf.b(21, this.u);
        }
        if (this.v != null) {
            size += agf.c(22, this.v.longValue());
        }
        if (this.w != null) {
            size += agf.b(23, this.w.intValue());
        }
        if (this.x != null) {
            size += agf.b(24, this.x);
        }
        if (this.y != null) {
            size += agf.b(25, this.y);
        }
        // g appears here because its number is 26, between y (25) and z (28); the reader sets it
        // from tag 208.
        if (this.g != null) {
            size += agf.c(26, this.g.longValue());
        }
        if (this.z != null) {
            this.z.booleanValue();
            size += agf.b(28) + 1;
        }

        // A under number 29 follows the same skip-null, one-entry-per-element rule as b and c.
        if (this.A != null && this.A.length > 0) {
            for (int index = 0; index < this.A.length; index++) {
                vl element = this.A[index];
                if (element != null) {
                    size += agf.b(29, element);
                }
            }
        }

        if (this.B != null) {
            size += agf.b(30, this.B);
        }
        if (this.C != null) {
            size += agf.b(31, this.C.intValue());
        }
        if (this.I != null) {
            size += agf.b(32, this.I.intValue());
        }
        if (this.J != null) {
            size += agf.b(33, this.J.intValue());
        }
        if (this.D != null) {
            size += agf.b(34, this.D);
        }
        if (this.E != null) {
            size += agf.c(35, this.E.longValue());
        }
        if (this.F != null) {
            size += agf.c(36, this.F.longValue());
        }
        if (this.G != null) {
            size += agf.b(37, this.G);
        }

        return size;
    }

    /**
     * Merges fields from input into this instance until the switch stops, then returns this. Each
     * loop pass matches the value from input.a() against the cases. A case value is the field
     * number times 8 plus a small type code: for example 8 = 1×8+0 for a, 18 = 2×8+2 for b and 32
     * = 4×8+0 for d. A scalar seen twice keeps the later value, and arrays append to what they
     * already hold.
     */
    @Override
    public final agn a(age input) throws IOException {
        while (true) {
            int tag = input.a();
            switch (tag) {
                // A 0 leaves the switch with break rather than continue, which falls through to
                // the return below and ends reading.
                case 0: {
                    break;
                }
                case 8: {
                    this.a = Integer.valueOf(input.g());
                    continue;
                }
                // Grows b by a batch. The count comes from agq.a for this tag, the existing
                // elements are copied to the front, and new vm instances fill the rest, so earlier
                // elements are kept rather than replaced.
                case 18: {
                    int count = agq.a(input, 18);
                    int index;
                    if (this.b == null) {
                        index = 0;
                    }
                    else {
                        index = this.b.length;
                    }

                    // Example: b already holds 2 elements and count is 3, which gives a length-5
                    // array. Slots 0 and 1 are copied, the loop fills 2 and 3, and the step after
                    // the loop fills 4.
                    vm[] merged = new vm[count + index];
                    if (index != 0) {
                        System.arraycopy(this.b, 0, merged, 0, index);
                    }

                    // The loop stops one slot short. Between elements it calls input.a() again and
                    // discards the result, while the last element is filled after the loop without
                    // that call, so the next outer pass is what calls input.a() after it.
                    while (index < merged.length - 1) {
                        merged[index] = new vm();
                        input.a(merged[index]);
                        input.a();
                        index++;
                    }

                    merged[index] = new vm();
                    input.a(merged[index]);
                    this.b = merged;
                    continue;
                }
                case 26: {
                    int count = agq.a(input, 26);
                    int index;
                    if (this.c == null) {
                        index = 0;
                    }
                    else {
                        index = this.c.length;
                    }

                    vs[] merged = new vs[count + index];
                    if (index != 0) {
                        System.arraycopy(this.c, 0, merged, 0, index);
                    }

                    while (index < merged.length - 1) {
                        merged[index] = new vs();
                        input.a(merged[index]);
                        input.a();
                        index++;
                    }

                    merged[index] = new vs();
                    input.a(merged[index]);
                    this.c = merged;
                    continue;
                }
                // Long fields are boxed from input.h(), Integer fields from input.g(), strings
                // come from input.e() and booleans from input.d(). Each field must be read with
                // the same kind that the size and write methods use for it.
                case 32: {
                    this.d = Long.valueOf(input.h());
                    continue;
                }
                case 40: {
                    this.e = Long.valueOf(input.h());
                    continue;
                }
                case 48: {
                    this.f = Long.valueOf(input.h());
                    continue;
                }
                case 56: {
                    this.h = Long.valueOf(input.h());
                    continue;
                }
                case 66: {
                    this.i = input.e();
                    continue;
                }
                case 74: {
                    this.j = input.e();
                    continue;
                }
                case 82: {
                    this.k = input.e();
                    continue;
                }
                case 90: {
                    this.l = input.e();
                    continue;
                }
                case 96: {
                    this.m = Integer.valueOf(input.g());
                    continue;
                }
                case 106: {
                    this.n = input.e();
                    continue;
                }
                case 114: {
                    this.o = input.e();
                    continue;
                }
                // 130 = 16×8+2: p is number 16, and no case here handles number 15.
                case 130: {
                    this.p = input.e();
                    continue;
                }
                case 136: {
                    this.q = Long.valueOf(input.h());
                    continue;
                }
                case 144: {
                    this.r = Long.valueOf(input.h());
                    continue;
                }
                case 154: {
                    this.s = input.e();
                    continue;
                }
                case 160: {
                    this.t = Boolean.valueOf(input.d());
                    continue;
                }
                case 170: {
                    this.u = input.e();
                    continue;
                }
                case 176: {
                    this.v = Long.valueOf(input.h());
                    continue;
                }
                case 184: {
                    this.w = Integer.valueOf(input.g());
                    continue;
                }
                case 194: {
                    this.x = input.e();
                    continue;
                }
                case 202: {
                    this.y = input.e();
                    continue;
                }
                // 208 = 26×8+0 sets g, the Long numbered 26.
                case 208: {
                    this.g = Long.valueOf(input.h());
                    continue;
                }
                // 224 = 28×8+0; number 27 has no case here, so a tag for it reaches the default
                // branch.
                case 224: {
                    this.z = Boolean.valueOf(input.d());
                    continue;
                }
                // 234 = 29×8+2 for array A, which uses the same append pattern as b and c, with
                // its count from agq.a for tag 234.
                case 234: {
                    int count = agq.a(input, 234);
                    int index;
                    if (this.A == null) {
                        index = 0;
                    }
                    else {
                        index = this.A.length;
                    }

                    vl[] merged = new vl[count + index];
                    if (index != 0) {
                        System.arraycopy(this.A, 0, merged, 0, index);
                    }

                    while (index < merged.length - 1) {
                        merged[index] = new vl();
                        input.a(merged[index]);
                        input.a();
                        index++;
                    }

                    merged[index] = new vl();
                    input.a(merged[index]);
                    this.A = merged;
                    continue;
                }
                case 242: {
                    this.B = input.e();
                    continue;
                }
                case 248: {
                    this.C = Integer.valueOf(input.g());
                    continue;
                }
                case 256: {
                    this.I = Integer.valueOf(input.g());
                    continue;
                }
                case 264: {
                    this.J = Integer.valueOf(input.g());
                    continue;
                }
                case 274: {
                    this.D = input.e();
                    continue;
                }
                case 280: {
                    this.E = Long.valueOf(input.h());
                    continue;
                }
                case 288: {
                    this.F = Long.valueOf(input.h());
                    continue;
                }
                case 298: {
                    this.G = input.e();
                    continue;
                }
                // Any other value goes to super.a(input, tag). When that returns true the loop
                // goes on; when it returns false, break leaves the switch and the method returns
                // this.
                default: {
                    if (!super.a(input, tag)) {
                        break;
                    }

                    continue;
                }
            }

            // Reached only through a break, either from a 0 or from a default case that super.a
            // declined; every field case uses continue and never gets here.
            return this;
        }
    }

    /**
     * Writes each present field under its number in ascending order, matching the size method
     * entry for entry. Longs go through output.b and everything else goes through output.a.
     */
    @Override
    public final void a(agf output) throws IOException {
        if (this.a != null) {
            output.a(1, this.a.intValue());
        }

        // Array elements are written one at a time under the same number, and null slots are
        // skipped just as in the size method.
        if (this.b != null && this.b.length > 0) {
            for (int index = 0; index < this.b.length; ++index) {
                vm element = this.b[index];
                if (element != null) {
                    output.a(2, element);
                }
            }
        }

        if (this.c != null && this.c.length > 0) {
            for (int index = 0; index < this.c.length; ++index) {
                vs element = this.c[index];
                if (element != null) {
                    output.a(3, element);
                }
            }
        }

        if (this.d != null) {
            output.b(4, this.d.longValue());
        }
        if (this.e != null) {
            output.b(5, this.e.longValue());
        }
        if (this.f != null) {
            output.b(6, this.f.longValue());
        }
        if (this.h != null) {
            output.b(7, this.h.longValue());
        }
        if (this.i != null) {
            output.a(8, this.i);
        }
        if (this.j != null) {
            output.a(9, this.j);
        }
        if (this.k != null) {
            output.a(10, this.k);
        }
        if (this.l != null) {
            output.a(11, this.l);
        }
        if (this.m != null) {
            output.a(12, this.m.intValue());
        }
        if (this.n != null) {
            output.a(13, this.n);
        }
        if (this.o != null) {
            output.a(14, this.o);
        }
        if (this.p != null) {
            output.a(16, this.p);
        }
        if (this.q != null) {
            output.b(17, this.q.longValue());
        }
        if (this.r != null) {
            output.b(18, this.r.longValue());
        }
        if (this.s != null) {
            output.a(19, this.s);
        }
        if (this.t != null) {
            output.a(20, this.t.booleanValue());
        }
        if (this.u != null) {
            output.a(21, this.u);
        }
        if (this.v != null) {
            output.b(22, this.v.longValue());
        }
        if (this.w != null) {
            output.a(23, this.w.intValue());
        }
        if (this.x != null) {
            output.a(24, this.x);
        }
        if (this.y != null) {
            output.a(25, this.y);
        }
        if (this.g != null) {
            output.b(26, this.g.longValue());
        }
        if (this.z != null) {
            output.a(28, this.z.booleanValue());
        }

        if (this.A != null && this.A.length > 0) {
            for (int index = 0; index < this.A.length; ++index) {
                vl element = this.A[index];
                if (element != null) {
                    output.a(29, element);
                }
            }
        }

        if (this.B != null) {
            output.a(30, this.B);
        }
        if (this.C != null) {
            output.a(31, this.C.intValue());
        }
        if (this.I != null) {
            output.a(32, this.I.intValue());
        }
        if (this.J != null) {
            output.a(33, this.J.intValue());
        }
        if (this.D != null) {
            output.a(34, this.D);
        }
        if (this.E != null) {
            output.b(35, this.E.longValue());
        }
        if (this.F != null) {
            output.b(36, this.F.longValue());
        }
        if (this.G != null) {
            output.a(37, this.G);
        }

        // The inherited super.a(output) runs after every numbered field, so anything it writes
        // follows field 37.
        super.a(output);
    }

    /**
     * Two instances are equal when all 35 fields match and their U parts agree under the final
     * check. Nulls match only nulls, and arrays are matched by agl.a. The first field that differs
     * returns false at once, so the fields after it are not examined.
     */
    @Override
    public final boolean equals(Object paramObject) {
        boolean result = true;
        if (paramObject == this) {
            return true;
        }

        if (!(paramObject instanceof vq)) {
            return false;
        }

        vq other = (vq) paramObject;
        if (this.a == null) {
            if (other.a != null) {
                return false;
            }
        }
        else {
            if (!this.a.equals(other.a)) {
                return false;
            }
        }

        // Arrays b, c and A go through agl.a rather than Object.equals, which for Java arrays
        // compares only references.
        if (!agl.a(this.b, other.b)) {
            return false;
        }

        if (!agl.a(this.c, other.c)) {
            return false;
        }

        if (this.d == null) {
            if (other.d != null) {
                return false;
            }
        }
        else {

            if (!this.d.equals(other.d)) {
                return false;
            }
        }

        if (this.e == null) {
            if (other.e != null) {
                return false;
            }
        }
        else {

            if (!this.e.equals(other.e)) {
                return false;
            }
        }

        if (this.f == null) {
            if (other.f != null) {
                return false;
            }
        }
        else {

            if (!this.f.equals(other.f)) {
                return false;
            }
        }

        if (this.g == null) {
            if (other.g != null) {
                return false;
            }
        }
        else {

            if (!this.g.equals(other.g)) {
                return false;
            }
        }

        if (this.h == null) {
            if (other.h != null) {
                return false;
            }
        }
        else {

            if (!this.h.equals(other.h)) {
                return false;
            }
        }

        if (this.i == null) {
            if (other.i != null) {
                return false;
            }
        }
        else {

            if (!this.i.equals(other.i)) {
                return false;
            }
        }

        if (this.j == null) {
            if (other.j != null) {
                return false;
            }
        }
        else {

            if (!this.j.equals(other.j)) {
                return false;
            }
        }

        if (this.k == null) {
            if (other.k != null) {
                return false;
            }
        }
        else {

            if (!this.k.equals(other.k)) {
                return false;
            }
        }

        if (this.l == null) {
            if (other.l != null) {
                return false;
            }
        }
        else {

            if (!this.l.equals(other.l)) {
                return false;
            }
        }

        if (this.m == null) {
            if (other.m != null) {
                return false;
            }
        }
        else {

            if (!this.m.equals(other.m)) {
                return false;
            }
        }

        if (this.n == null) {
            if (other.n != null) {
                return false;
            }
        }
        else {

            if (!this.n.equals(other.n)) {
                return false;
            }
        }

        if (this.o == null) {
            if (other.o != null) {
                return false;
            }
        }
        else {

            if (!this.o.equals(other.o)) {
                return false;
            }
        }

        if (this.p == null) {
            if (other.p != null) {
                return false;
            }
        }
        else {

            if (!this.p.equals(other.p)) {
                return false;
            }
        }

        if (this.q == null) {
            if (other.q != null) {
                return false;
            }
        }
        else {

            if (!this.q.equals(other.q)) {
                return false;
            }
        }

        if (this.r == null) {
            if (other.r != null) {
                return false;
            }
        }
        else {

            if (!this.r.equals(other.r)) {
                return false;
            }
        }

        if (this.s == null) {
            if (other.s != null) {
                return false;
            }
        }
        else {

            if (!this.s.equals(other.s)) {
                return false;
            }
        }

        if (this.t == null) {
            if (other.t != null) {
                return false;
            }
        }
        else {

            if (!this.t.equals(other.t)) {
                return false;
            }
        }

        if (this.u == null) {
            if (other.u != null) {
                return false;
            }
        }
        else {

            if (!this.u.equals(other.u)) {
                return false;
            }
        }

        if (this.v == null) {
            if (other.v != null) {
                return false;
            }
        }
        else {

            if (!this.v.equals(other.v)) {
                return false;
            }
        }

        if (this.w == null) {
            if (other.w != null) {
                return false;
            }
        }
        else {

            if (!this.w.equals(other.w)) {
                return false;
            }
        }

        if (this.x == null) {
            if (other.x != null) {
                return false;
            }
        }
        else {

            if (!this.x.equals(other.x)) {
                return false;
            }
        }

        if (this.y == null) {
            if (other.y != null) {
                return false;
            }
        }
        else {

            if (!this.y.equals(other.y)) {
                return false;
            }
        }

        if (this.z == null) {
            if (other.z != null) {
                return false;
            }
        }
        else {

            if (!this.z.equals(other.z)) {
                return false;
            }
        }

        if (!agl.a(this.A, other.A)) {
            return false;
        }

        if (this.B == null) {
            if (other.B != null) {
                return false;
            }
        }
        else {

            if (!this.B.equals(other.B)) {
                return false;
            }
        }

        if (this.C == null) {
            if (other.C != null) {
                return false;
            }
        }
        else {

            if (!this.C.equals(other.C)) {
                return false;
            }
        }

        if (this.I == null) {
            if (other.I != null) {
                return false;
            }
        }
        else {

            if (!this.I.equals(other.I)) {
                return false;
            }
        }

        if (this.J == null) {
            if (other.J != null) {
                return false;
            }
        }
        else {

            if (!this.J.equals(other.J)) {
                return false;
            }
        }

        if (this.D == null) {
            if (other.D != null) {
                return false;
            }
        }
        else {

            if (!this.D.equals(other.D)) {
                return false;
            }
        }

        if (this.E == null) {
            if (other.E != null) {
                return false;
            }
        }
        else {

            if (!this.E.equals(other.E)) {
                return false;
            }
        }

        if (this.F == null) {
            if (other.F != null) {
                return false;
            }
        }
        else {

            if (!this.F.equals(other.F)) {
                return false;
            }
        }

        if (this.G == null) {
            if (other.G != null) {
                return false;
            }
        }
        else {
            if (!this.G.equals(other.G)) {
                return false;
            }
        }

        // unknown fields count only when present and non-empty
        if (this.U != null && !this.U.b()) {
            result = this.U.equals(other.U);
        }
        else if (other.U != null && !other.U.b()) {
            result = false;
        }

        return result;
    }

    /**
     * Mixes the class name with the same 35 fields that equals compares; each step adds one
     * field's hash and multiplies by 31. Null fields add 0, and arrays go through agl.a to match
     * how equals compares them.
     */
    @Override
    public final int hashCode() {
        // Seed is (class name hash + 527) × 31; for example, a class name hash of 1 gives 528 × 31
        // = 16368 before a is added.
        int hash = (getClass().getName().hashCode() + 527) * 31;
        hash = (hash + (this.a == null ? 0 : this.a.hashCode())) * 31;
        hash = (hash + agl.a(this.b)) * 31;
        hash = (hash + agl.a(this.c)) * 31;
        hash = (hash + (this.d == null ? 0 : this.d.hashCode())) * 31;
        hash = (hash + (this.e == null ? 0 : this.e.hashCode())) * 31;
        hash = (hash + (this.f == null ? 0 : this.f.hashCode())) * 31;
        hash = (hash + (this.g == null ? 0 : this.g.hashCode())) * 31;
        hash = (hash + (this.h == null ? 0 : this.h.hashCode())) * 31;
        hash = (hash + (this.i == null ? 0 : this.i.hashCode())) * 31;
        hash = (hash + (this.j == null ? 0 : this.j.hashCode())) * 31;
        hash = (hash + (this.k == null ? 0 : this.k.hashCode())) * 31;
        hash = (hash + (this.l == null ? 0 : this.l.hashCode())) * 31;
        hash = (hash + (this.m == null ? 0 : this.m.hashCode())) * 31;
        hash = (hash + (this.n == null ? 0 : this.n.hashCode())) * 31;
        hash = (hash + (this.o == null ? 0 : this.o.hashCode())) * 31;
        hash = (hash + (this.p == null ? 0 : this.p.hashCode())) * 31;
        hash = (hash + (this.q == null ? 0 : this.q.hashCode())) * 31;
        hash = (hash + (this.r == null ? 0 : this.r.hashCode())) * 31;
        hash = (hash + (this.s == null ? 0 : this.s.hashCode())) * 31;
        hash = (hash + (this.t == null ? 0 : this.t.hashCode())) * 31;
        hash = (hash + (this.u == null ? 0 : this.u.hashCode())) * 31;
        hash = (hash + (this.v == null ? 0 : this.v.hashCode())) * 31;
        hash = (hash + (this.w == null ? 0 : this.w.hashCode())) * 31;
        hash = (hash + (this.x == null ? 0 : this.x.hashCode())) * 31;
        hash = (hash + (this.y == null ? 0 : this.y.hashCode())) * 31;
        hash = (hash + (this.z == null ? 0 : this.z.hashCode())) * 31;
        hash = (hash + agl.a(this.A)) * 31;
        hash = (hash + (this.B == null ? 0 : this.B.hashCode())) * 31;
        hash = (hash + (this.C == null ? 0 : this.C.hashCode())) * 31;
        hash = (hash + (this.I == null ? 0 : this.I.hashCode())) * 31;
        hash = (hash + (this.J == null ? 0 : this.J.hashCode())) * 31;
        hash = (hash + (this.D == null ? 0 : this.D.hashCode())) * 31;
        hash = (hash + (this.E == null ? 0 : this.E.hashCode())) * 31;
        hash = (hash + (this.F == null ? 0 : this.F.hashCode())) * 31;
        hash = (hash + (this.G == null ? 0 : this.G.hashCode())) * 31;

        // U counts only when it is present and its b() is false, the same condition equals uses.
        // An instance with a null U and one whose U has b() true therefore hash alike, just as
        // they compare equal.
        int unknownFieldsHash;
        if (this.U == null || this.U.b()) {
            unknownFieldsHash = 0;
        }
        else {
            unknownFieldsHash = this.U.hashCode();
        }

        // The U hash is added after the last multiply by 31 and is not multiplied itself.
        return hash + unknownFieldsHash;
    }
}
