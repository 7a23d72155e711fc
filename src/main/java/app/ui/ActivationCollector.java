/*
 * Target finder that lets ActivationOperation recover a folder's existing private key. collectKeys
 * must run first on the owning folder: it stores the folder's sharing info and returns the key of
 * each binding in a cloned copy of the account's power levels. acquire then checks each share's
 * entry for the folder against that sharing info and passes a key that passes back to the
 * operation. An element whose check fails becomes a target rather than a lock.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

class ActivationCollector extends TargetFinder {

    final ActivationOperation operation;
    final SharedFolder owner;
    final Room account;
    private SealedPayload lockState;
    private SharedFolder subject;

    ActivationCollector(ActivationOperation operation, SharedFolder owner, Room account) {
        this.operation = operation;
        this.owner = owner;
        this.account = account;
    }

    public ArrayList<ElementKey> collectKeys(Element2 source, boolean create) {
        if (source.getEntry().equals(owner.getEntry())) {
            subject = (SharedFolder) source;
            lockState = subject.getFolderData().getSharingInfo();
            // Without sharing info there is nothing to check against, so no targets are collected.
            if (lockState == null) {
                return null;
            }
            Room account = this.account.cloneRoom();
            ArrayList<ElementKey> out = new ArrayList<ElementKey>();
            for (Binding current : account.getPowerLevels().getBindings()) {
                out.add(current.getKey());
            }
            return out;
        }
        return null;
    }

    @Override
    public void fail(ElementException cause) {
        operation.failure3 = cause;
    }

    @Override
    public LockMode lockModeOf(Element2 element) {
        return acquire(element) ? LockMode.TARGET : LockMode.LOCK;
    }

    public boolean acquire(Element2 element) {
        try {
            if (element instanceof ShareBase) {
                AccessEntry entry = ((ShareBase) element).findEntry(owner.getEntry());
                if (entry != null) {
                    PrivateKey key = entry.getElement();
                    // A key that passes checkVersion is stored on the operation, and each later
                    // success overwrites it.
                    lockState.checkVersion(key);
                    operation.transaction = key;
                }
            }
            // Returning false here means LOCK mode; only a CodecException2 from the check returns
            // true and gives TARGET.
            return false;
        } catch (CodecException2 e) {
            return true;
        }
    }

    @Override
    public Collection findTargets(Element2 source, boolean create) {
        return this.collectKeys(source, create);
    }
}
