/*
 * Tracks an UnshareTransaction. For a Room it reports the key info id of each target's grant,
 * skipping targets that have no grant; for other elements it reports null. A deleted-element
 * failure is recorded by machine id in the transaction instead of being thrown, and any other
 * failure is rethrown. lockModeOf records matching access entries as sharees and never locks.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

class UnshareHook extends TargetFinder {

    final UnshareTransaction transaction;

    UnshareHook(UnshareTransaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public Collection findTargets(Element2 element, boolean bool) {
        return collectKeyInfos(element, bool);
    }

    public ArrayList<ElementKey> collectKeyInfos(Element2 element, boolean bool) {
        if (!(element instanceof Room)) {
            return null;
        }
        Room room = (Room) element;
        ArrayList<ElementKey> result = new ArrayList<>();
        for (ElementKey relationKey : transaction.targets) {
            // A target with no grant in the room's power levels contributes nothing, so the result
            // can be shorter than the target list or empty.
            AccessGrant rel = room.getPowerLevels().getGrant(relationKey);
            if (rel != null) {
                result.add(rel.getKeyInfoId());
            }
        }
        return result;
    }

    @Override
    public void fail(ElementException fail) throws ElementException {
        if (fail instanceof ElementDeletedException) {
            // The failure list is created on the first deletion, so it stays null when nothing was
            // deleted.
            if (transaction.failures == null) {
                transaction.failures = new ArrayList<>();
            }
            transaction.failures.add(fail.getMachineId());
        } else {
            throw fail;
        }
    }

    @Override
    public LockMode lockModeOf(Element2 element) {
        if (element instanceof ElementAccess) {
            ElementAccess access = (ElementAccess) element;
            for (ElementKey targetKey : transaction.targets) {
                if (access.getElementId().equals(targetKey)) {
                    // One add per matching target, so a target listed twice adds the same entry
                    // twice. These sharees become the transaction's extra keys.
                    transaction.sharees.add(access.getEntry());
                }
            }
        }
        return LockMode.NONE;
    }
}
