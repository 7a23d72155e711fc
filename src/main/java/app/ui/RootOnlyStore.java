/*
 * Store over a single RootFolder2 that serves only the root path. resolve and openChild both
 * return that folder, and every operation that would change content throws TransferIOException.
 * Path arguments are checked only by assertions, so with assertions disabled any path gets the
 * root or the same exception. register and release only assert that the content is the root, while
 * flushContent and unlock do nothing.
 */
package app.ui;

/**
 * {@link FileStore2} implementation that only serves the root.
 */
class RootOnlyStore implements FileStore2 {

    final RootFolder2 root;

    RootOnlyStore(RootFolder2 root) {
        this.root = root;
    }

    @Override
    public FileRequest resolve(Path name) {
        assert name.isRoot();
        return root;
    }

    @Override
    public void delete(Path name) throws TransferIOException {
        assert name.isRoot();
        throw new TransferIOException();
    }

    @Override
    public void createFile(Path name) throws TransferIOException {
        assert name.isRoot();
        throw new TransferIOException();
    }

    @Override
    public void copy(Path dest, Path name, boolean shared, CancellableMonitor monitor) throws TransferIOException {
        assert dest.isRoot();
        throw new TransferIOException();
    }

    @Override
    public void createDirectory(Path name) throws TransferIOException {
        assert name.isRoot();
        throw new TransferIOException();
    }

    @Override
    public Content openChild(Path name) {
        assert name.isRoot();
        return root;
    }

    @Override
    public void write(Path name, AccessRights2 rights) throws TransferIOException {
        assert name.isRoot();
        throw new TransferIOException();
    }

    @Override
    public void register(Content content) {
        // Only the root is served, and it is always there.
        assert content == root;
    }

    @Override
    public void release(Content content) {
        // openChild keeps no record of the root, so release has nothing to undo beyond the check.
        assert content == root;
    }

    @Override
    public void flushContent(ContentHandle handle) {
        /* nothing to do */
    }

    @Override
    public void unlock(ContentHandle handle) {
        /* nothing to do */
    }
}
