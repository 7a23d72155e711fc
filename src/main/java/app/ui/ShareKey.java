package app.ui;

/**
 * One way a part is reached by sharing: the part, the shared target, and the context the target is
 * shared in. Equal when all three match.
 */
final class ShareKey {
    final ElementKey partId;
    final ElementKey targetId;
    final KeyPair context;

    ShareKey(ElementKey partId, ElementKey targetId, KeyPair context) {
        this.partId = partId;
        this.targetId = targetId;
        this.context = context;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ShareKey))
            return false;
        ShareKey other = (ShareKey) obj;
        return partId.equals(other.partId) && targetId.equals(other.targetId) && context.equals(other.context);
    }

    @Override
    public int hashCode() {
        return (partId.hashCode() * 31 + targetId.hashCode()) * 31 + context.hashCode();
    }
}
