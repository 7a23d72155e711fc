/*
 * Stands in the version chain as a failed node that holds an ElementDeletedException. getLatest
 * raises the exception's asDeleted form, and VersionedMeta.getLatest does the same when it meets
 * this node as head. makeRoot does nothing, and getType throws.
 */
package app.ui;

public class FailedMeta extends VersionedMeta {
    private ElementDeletedException failure;

    public FailedMeta(ElementDeletedException failure) {
        this.failure = failure;
    }

    @Override
    public VersionedMeta getLatest() throws ElementDeletedException {
        throw failure.asDeleted();
    }

    @Override
    public void makeRoot() {
    }

    /**
     * Read by VersionedMeta.getLatest to rethrow the stored failure.
     */
    public ElementDeletedException getFailure() {
        return failure;
    }

    @Override
    public short getType() {
        throw new RuntimeException();
    }
}
