/*
 * Immutable two-value holder compared by value: equals checks both parts through
 * Equality.areEqual, hashCode combines them as first * 31 + second with null counting as 0, and
 * toString prints "(first, second)".
 */
package unnamed;

import java.io.Serializable;

    public final class Pair<A, B> implements Serializable {
        public final A first;
        public final B second;

        public Pair(A first, B second) {
            this.first = first;
            this.second = second;
        }

        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof Pair)) {
                return false;
            } else {
                Pair pair = (Pair)other;
                if (!Equality.areEqual(this.first, pair.first)) {
                    return false;
                } else {
                    return Equality.areEqual(this.second, pair.second);
                }
            }
        }

        public final int hashCode() {
            Object first = this.first;
            int secondHash = 0;
            int firstHash;
            if (first == null) {
                firstHash = 0;
            } else {
                firstHash = first.hashCode();
            }

            // For example, hash codes 2 and 3 give 2 * 31 + 3 = 65, and a null first with a second
            // hash of 3 gives 3; overflow wraps.
            int result = firstHash * 31;
            Object second = this.second;
            if (second != null) {
                secondHash = second.hashCode();
            }

            return result + secondHash;
        }

        public final String toString() {
            return "(" + this.first + ", " + this.second + ")";
        }
    }
