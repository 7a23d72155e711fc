/*
 * A Sharer over a root folder and a linked folder that accepts no changes: applyUpdate always
 * throws UnknownRoleException and shareTo does nothing.
 */
package app.ui;

public class ReadOnlyEntry extends Sharer {
    public ReadOnlyEntry(SharedFolder rootFolder, EncryptedFolder linkedFolder) {
        super(rootFolder, linkedFolder);
    }

    @Override
    public void applyUpdate(MetaStore store, Node updateNode) {
        throw new UnknownRoleException();
    }

    @Override
    protected void shareTo(MetaStore store, Node targetKey) {
    }
}
