/*
 * A lazily resolved reference to an AbstractFileItem2. The target is either given to the
 * constructor or found on the first resolve() through the subclass's resolveTarget(). Listeners
 * added before that are queued and handed to the target when it is resolved. Equality and hashing
 * go only by getLinkKey(), and the name and display methods resolve first. Static helpers filter,
 * count, resolve and collect keys over arrays or collections of links.
 */
package app.ui;

import java.util.Collection;

public abstract class AbstractLink implements Cloneable {
    /**
     * Null until resolve() fills it, unless the item constructor supplied it; nothing in this
     * class sets it back to null.
     */
    private AbstractFileItem2 target;
    /**
     * Guarded by this object's monitor and only used while target is null; resolve() empties it.
     */
    private Listener2[] pendingListeners;
    private ModelContext parent;
    private StringSource listener;

    public abstract ElementKey getLinkKey();

    public abstract KeyPair getKey();

    public abstract DeleteMode resolveMode(DeleteMode deleteMode) throws ContentException;

    public AbstractLink(ModelContext context, AbstractFileItem2 item) {
        // At least one of the two is needed, because getKernel() reads the model from whichever
        // one is present.
        assert item != null || context != null;
        parent = context;
        target = item;
    }

    protected Session2 getKernel() {
        // Uses the target's model once it is known, otherwise the parent context's model.
        return target == null ? parent.getModel() : target.getModel();
    }

    public StringSource getListener() {
        return listener;
    }

    public void setListener(StringSource source) {
        listener = source;
    }

    @Override
    public final boolean equals(Object obj) {
        // Links of different subclasses are equal when their link keys match; the method is final
        // so that hashCode stays consistent with it.
        if (obj instanceof AbstractLink) {
            return ((AbstractLink) obj).getLinkKey().equals(getLinkKey());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return getLinkKey().hashCode();
    }

    public AbstractFileItem2 getTarget() {
        return target;
    }

    public abstract ElementKey getRawKey();

    /**
     * The first call resolves the target, then takes and clears the queue under the same monitor
     * addListener uses. A listener therefore either sits in the queue taken here or, once target
     * is set, goes straight to the target.
     */
    public final AbstractFileItem2 resolve() {
        if (target == null) {
            target = resolveTarget();
            Listener2[] copy = null;
            synchronized (this) {
                assert target != null;
                copy = pendingListeners;
                pendingListeners = null;
            }
            // copy is null when no listener was queued.
            target.addListeners(copy);
        }
        return target;
    }

    protected abstract AbstractFileItem2 resolveTarget();

    public abstract FolderItem2 getFolder();

    public FileName getDisplayItem() {
        return resolve().getNameInfo();
    }

    public final String getDisplayName() {
        return getDisplayName(false);
    }

    public String getDisplayName(boolean shortName) {
        return resolve().getDisplayName(shortName);
    }

    public ModelContext getParent() {
        return parent;
    }

    protected void setParent(ModelContext context) {
        parent = context;
    }

    /**
     * Links are read-only unless a subclass says otherwise, and canMove follows canWrite by
     * default.
     */
    public boolean canWrite() throws ContentException {
        return false;
    }

    public boolean canMove() throws ContentException {
        return canWrite();
    }

    public boolean canRename() throws ContentException {
        return false;
    }

    public void rename(FileName fileName) throws ContentException, StorageQuotaException {
        // Renaming is unsupported by default and fails with an unchecked exception.
        throw new LinkedRuntimeException();
    }

    public ElementKey getElementId() {
        // The parent's element id wins; the target is resolved only when there is no parent or the
        // parent has no id.
        ElementKey key = parent == null ? null : parent.getElementId();
        if (key == null) {
            key = resolve().getElementId();
        }
        return key;
    }

    public synchronized void addListener(Listener2 listener2) {
        if (target == null) {
            if (pendingListeners == null) {
                pendingListeners = new Listener2[]{listener2};
            } else {
                // Grows the queue by one slot per call, appending into a fresh array of length
                // plus one.
                pendingListeners = ArrayUtil.append(pendingListeners, listener2, new Listener2[pendingListeners.length + 1]);
            }
        } else {
            target.getListeners().add(listener2);
        }
    }

    public abstract RecordEntry makeLinkFor(ElementKey folderKey, ElementKey linkKey);

    public static ItemLink2[] filterItemLinks(AbstractLink[] links) {
        // Counts first so the result is exactly sized, then fills it in input order; for example
        // [ItemLink2, TargetLink, ItemLink2] gives an array of two.
        ItemLink2[] itemLinks = new ItemLink2[countItemLinks(links)];
        int i = 0;
        for (AbstractLink link : links) {
            if (link instanceof ItemLink2) {
                itemLinks[i] = (ItemLink2) link;
                i++;
            }
        }
        assert i == itemLinks.length;
        return itemLinks;
    }

    public static int countItemLinks(AbstractLink[] links) {
        int i = 0;
        for (AbstractLink link : links) {
            if (link instanceof ItemLink2) {
                i++;
            }
        }
        return i;
    }

    public String getNameString() {
        try {
            // never thrown here; lets the catch below name the exception
            if (false) {
                throw (ContentException) null;
            }
            // A ContentException from the display item is caught below and replaced by
            // getFallbackName().
            return getDisplayItem().getName();
        } catch (ContentException e) {
            return getFallbackName();
        }
    }

    public String getFallbackName() {
        return "...";
    }

    public boolean isDeleted() {
        return resolve().isInBin();
    }

    @Override
    public String toString() {
        // Unresolved links print their raw key so that toString never triggers resolution.
        if (getTarget() == null) {
            return getRawKey().toString();
        }
        return getNameString();
    }

    public boolean isBlocked() throws ContentException {
        return resolve().isBlocked();
    }

    public static void resolveAll(Collection<AbstractLink> links) {
        for (AbstractLink link : links) {
            link.resolve();
        }
    }

    public static ElementKey[] getKeys(Collection<AbstractLink> links) {
        // Collects raw keys in iteration order without resolving any link.
        ElementKey[] keys = new ElementKey[links.size()];
        int i = 0;
        for (AbstractLink link : links) {
            keys[i] = link.getRawKey();
            i++;
        }
        return keys;
    }

    public static void resolveArray(AbstractLink[] links) {
        for (int i = 0; i < links.length; i++) {
            links[i].resolve();
        }
    }

    public AbstractLink copy() {
        try {
            // Object.clone is shallow: the copy shares the target, parent, listener and the queued
            // listener array.
            return (AbstractLink) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Object clone() {
        // Delegates to copy() so that a subclass overriding copy() changes both methods.
        return copy();
    }
}
