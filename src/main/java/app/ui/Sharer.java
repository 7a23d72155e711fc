/*
 * Shares a SharedFolder target. It first makes sure the target's entry is listed in the access
 * list of the node reached through the peer pointer. Then, under the owner's peer node, it marks
 * the target as root, rotates the meta key in the encrypted context and rebinds each partition
 * child. applyUpdate carries a power-key rotation down the tree, recursing through createView for
 * children that are neither root nor linked.
 */
package app.ui;

import java.util.Iterator;

public class Sharer {
    protected SharedFolder target;
    protected EncryptedFolder context;

    /**
     * Element type 27 is rejected only by assertion.
     */
    public Sharer(SharedFolder h, EncryptedFolder context) {
        assert h.getElementType() != 27;
        this.target = h;
        this.context = context;
    }

    /**
     * Passes the peer node's content to shareTo as the child to leave out of rebinding.
     */
    public void share(MetaStore store) throws ServiceException,
            ElementException {
        TreeNode rn = (TreeNode) store.getMeta(target.peerPointer());
        if (!target.isLinked()) {
            Sharer link = rn.createView();
            link.addKey(store, target.getEntry());
        }
        shareTo(store, rn.getContent());
    }


    /**
     * Children whose content equals exclude are skipped, and a null exclude skips none. A child
     * that is neither activated nor linked is first initialised from the context's node key; an
     * AlreadyUnlockedException there becomes a ServiceException.
     */
    protected void shareTo(MetaStore store, Node exclude) throws ServiceException,
            ElementException {
        TreeNode rn = (TreeNode) store.getMeta(new KeyPair(target.getOwner(),
                target.getPeerKey()));
        if (!target.isLinked()) {
            Sharer link = rn.createView();
            link.addKey(store, target.getEntry());
        }
        target.markAsRoot();
        context.rotateMetaKey(target.getKey(), rn.getContent());

        for (SharedFolder child : target.<SharedFolder>queryChildNodes(true, store, ElementTypes.PARTITION_TYPES)) {
            if (exclude == null || !child.getContent().equals(exclude)) {
                if (!child.isActivated() && !child.isLinked()) {
                    try {
                        child.getFolderData().initWithParentPowerKey(child, context.getNodeKey());
                    } catch (AlreadyUnlockedException e) {
                        throw new ServiceException(e);
                    }
                    assert child.isActivated();
                }
                child.getFolderData().rebind(child.getKey(), context);
            }
        }
    }

    /**
     * Links the entry of a shared folder under this view's folder by listing it in the folder's
     * access list, unless it is listed there already.
     */
    public void addKey(MetaStore store, ElementKey entry) {
        if (!target.getAccessList().containsEntry(entry))
            target.bindKeyEntry(entry);
    }

    /**
     * Carries a key update of the parent folder down to this folder and its children.
     */
    public void addFolderData(MetaStore store, EncryptedFolder parentData) throws ElementException {
        applyUpdate(store, parentData);
    }

    /**
     * Rotates the power key before the linked check, so a linked target still has its key rotated
     * before the RuntimeException. Root or linked children are rebound in place. Every other child
     * gets its own Sharer through createView and recurses with this target's folder data.
     */
    public void applyUpdate(MetaStore store, Node storeCatalog) throws ElementException {
        context.rotatePowerKey(target.getKey(), storeCatalog);
        if (target.isLinked())
            throw new RuntimeException();
        target.markAsRoot();
        for (Iterator it = target.queryChildNodes(true, store, ElementTypes.PARTITION_TYPES).iterator(); it.hasNext(); ) {
            SharedFolder c = (SharedFolder) it.next();
            if (c.isRoot2() || c.isLinked()) {
                c.getFolderData().rebind(c.getKey(), context);
            } else {
                Sharer link = c.createView();
                link.addFolderData(store, target.getFolderData());
            }
        }
    }


}
