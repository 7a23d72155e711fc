/*
 * Makes byte arrays usable as hash keys by content: hashing and equality go through Arrays, not
 * array identity.
 */
package app.ui;

import gnu.trove.strategy.HashingStrategy;

import java.util.Arrays;

class ByteArrayHashing implements HashingStrategy<byte[]> {
    public int hash(byte[] object) {
        return Arrays.hashCode(object);
    }

    @Override
    public boolean equals(byte[] o1, byte[] o2) {
        return Arrays.equals(o1, o2);
    }

    @Override
    public int computeHashCode(byte[] object) {
        return hash(object);
    }
}
