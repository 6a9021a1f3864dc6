/*
 * Immutable three-slot value holder whose constructor takes any first value, a Boolean second and
 * a Long third; equality, hash and text use all three slots, any of which may be null.
 */
package app.result;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class Triple implements Serializable {

    public final Object first;

    public final Object second;

    public final Object third;

    public Triple(Object first, Boolean second, Long third) {
        super();
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Triple)) return false;
        Triple triple = (Triple) other;
        return Intrinsics.areEqual(this.first, triple.first)
                && Intrinsics.areEqual(this.second, triple.second)
                && Intrinsics.areEqual(this.third, triple.third);
    }

    /**
     * Folds the slot hashes left to right as (h1 * 31 + h2) * 31 + h3, with nulls counting as 0;
     * slot hashes 1, 2 and 3 give (31 + 2) * 31 + 3 = 1026.
     */
    public int hashCode() {
        Object value = this.first;
        int hash = value == null ? 0 : value.hashCode();
        hash = hash * 31;
        value = this.second;
        hash += value == null ? 0 : value.hashCode();
        hash = hash * 31;
        value = this.third;
        hash += value == null ? 0 : value.hashCode();
        return hash;
    }

    public String toString() {
        return "(" + this.first + ", " + this.second + ", " + this.third + ')';
    }
}
