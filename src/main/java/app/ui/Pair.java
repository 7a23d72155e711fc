/*
 * Mutable pair with two public fields; equals, hashCode and toString call methods on both fields,
 * so both must be non-null for them.
 */
package app.ui;

public class Pair<A, B> {
    public A first;
    public B second;

    public Pair(A a, B b) {
        first = a;
        second = b;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof Pair) {
            Pair<?, ?> otherPair = (Pair<?, ?>) other;
            return first.equals(otherPair.first) && second.equals(otherPair.second);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // XOR makes (a, b) and (b, a) hash alike.
        return first.hashCode() ^ second.hashCode();
    }

    @Override
    public String toString() {
        return "(" + this.first.toString() + ", " + this.second.toString() + ")";
    }
}
