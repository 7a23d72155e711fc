/*
 * A folder node holding a list of share access entries and a storage quota. Whenever shares are
 * set or an event fires, each child whose location equals a share's name is given that share's
 * access. It cannot be deleted, ignores attribute requests and reports its quota as both its
 * measurable and its selectable node.
 */
package app.ui;

import com.lanladex.roof.fileio.FileAttributes;
import com.lanladex.roof.fileio.IFileIO;
import com.lanladex.roof.nas_config.ShareAccessThrough;

import java.util.List;

public class ShareNode extends RoofFolder implements Node3 {

    /**
     * Zero quota until setShares supplies one.
     */
    private StorageQuota range = new StorageQuota(0, 0);

    /**
     * Null until setShares; applyShares does nothing while it is null.
     */
    private List<ShareAccessThrough> shares;

    public ShareNode(IFileIO fileIO, FileAttributes attributes, RoofItemKey factory,
                     DeviceRegistry resolver) {
        super(fileIO, attributes, factory, factory, resolver);
    }

    public void setShares(List<ShareAccessThrough> shares, StorageQuota range) {
        this.shares = shares;
        this.range = range;
        this.applyShares();
    }

    @Override
    public void fireEvent(Category category, Object param) {
        // Shares are reapplied before forwarding, so listeners see children carrying current share
        // access.
        this.applyShares();
        super.fireEvent(category, param);
    }

    @Override
    AbstractFileItem3 createChild(FileAttributes attributes) {
        // Children are resolved through the registry with a key derived from this node's key and
        // the child's id.
        return (AbstractFileItem3) this.resolver.getOrCreate(RoofItemKey.copyWithItem(this.getItemKey(), attributes.getId(), (byte) 38), this.getContainerKeyValue(),
                attributes, this.fileIO);
    }

    private void applyShares() {
        if (this.shares == null) {
            return;
        }
        try {
            for (FileNode3 dev : getChildren()) {
                for (ShareAccessThrough share : this.shares) {
                    // The first share whose name matches wins; children with no match keep their
                    // previous access, and each matched child is cast to SharedFolderNode.
                    if (share.getShare().getName().equals(dev.getLocation())) {
                        ((SharedFolderNode) dev).setShareAccess(share);
                        break;
                    }
                }
            }
        } catch (ContentException e) {
        }
    }

    public StorageQuota getRange() {
        return this.range;
    }

    public void refreshList() {
        requestChildren();
    }

    @Override
    public void requestAttributes() {}

    @Override
    public boolean isDeletable() {
        return false;
    }

    @Override
    public Measurable getMeasurable() {
        return getRange();
    }

    @Override
    public SelectableNode getSelectableNode() {
        return getRange();
    }

}
