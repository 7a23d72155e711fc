package app.ui;

import java.util.Arrays;

/**
 * Maps an encoded key to its slot id in the cache index. Different keys may share an id; the
 * entries of one id are chained through their previous-entry offsets.
 */
public class KeyHasher {

    public int hash(byte[] key) {
        return Arrays.hashCode(key);
    }

    public int hashEntry(CacheEntry2 entry) {
        return hash(entry.getKey());
    }
}
