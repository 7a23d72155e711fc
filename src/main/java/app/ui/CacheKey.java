/*
 * Cache key that pairs a content handle with a primary key pair and optional child key pairs. It
 * also carries a cancel flag that only goes from false to true.
 */
package app.ui;

/**
 * Wrapper for ref and node to put into cache.
 *
 */
public class CacheKey {
    private KeyPair refd;
    private boolean skipped;
    private KeyPair[] desc;
    private BaseContent k;

    public CacheKey(KeyPair handle, BaseContent key) {
        this(null, handle, key);
    }

    public CacheKey(KeyPair[] nodes, KeyPair handle, BaseContent key) {
        // Arrays of zero or one element are dropped, so getChildren returns an empty array for
        // them.
        this.desc = nodes == null || nodes.length <= 1 ? null : nodes;
        this.refd = handle;
        this.skipped = false;
        this.k = key;
    }

    public BaseContent getHandle() {
        return this.k;
    }

    public KeyPair getPrimaryKey() {
        return this.refd;
    }

    public void cancel() {
        this.skipped = true;
    }

    public KeyPair[] getChildren() {
        return desc == null ? new KeyPair[0] : desc;
    }

    public boolean isCancelled() {
        return skipped;
    }

    @Override
    public int hashCode() {
        // Hashes on the handle only; equals also compares the primary key, so keys that share a
        // handle share a bucket.
        return this.k.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        CacheKey x = (CacheKey) o;
        return x.k.equals(k) && x.refd.equals(refd);
    }
}
