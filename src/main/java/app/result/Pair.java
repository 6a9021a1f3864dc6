/*
 * Immutable two-slot value holder whose equality, hash and text are built from both slots, either
 * of which may be null.
 */
package app.result;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class Pair implements Serializable {

    public final Object first;

    public final Object second;

    public Pair(Object first, Object second) {
        super();
        this.first = first;
        this.second = second;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Pair)) return false;
        Pair pair = (Pair) other;
        return Intrinsics.areEqual(this.first, pair.first)
                && Intrinsics.areEqual(this.second, pair.second);
    }

    /**
     * Combines slot hashes as 31 * hash(first) + hash(second), with null counting as 0; for
     * example, a null first and a second with hash 5 give 5, and swapping the slots generally
     * changes the hash.
     */
    public int hashCode() {
        Object value = this.first;
        int hash = value == null ? 0 : value.hashCode();
        hash = hash * 31;
        value = this.second;
        hash += value == null ? 0 : value.hashCode();
        return hash;
    }

    public String toString() {
        return "(" + this.first + ", " + this.second + ')';
    }
}
