package app.ui;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Collects, from the room, the access elements of the recipients an access change touches. When
 * a role is granted, the role's element becomes a pending target, so the role is published with
 * the change.
 */
class ChildTargetResolver extends TargetFinder {
    final AccessChangeTransaction transaction;
    ElementKey pendingTarget;

    ChildTargetResolver(AccessChangeTransaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public Collection<ElementKey> findTargets(Element2 element, boolean isRoot) {
        if (!isRoot || !(element instanceof Room))
            return null;
        Room room = (Room) element;
        ArrayList<ElementKey> targets = new ArrayList<ElementKey>();
        for (ElementKey recipient : transaction.recipients) {
            AccessGrant grant = room.getPowerLevels().getGrant(recipient);
            if (grant != null)
                targets.add(grant.getKeyInfoId());
        }
        if (transaction.grant) {
            Binding role = room.getPowerLevels().getRole(transaction.index);
            if (role != null)
                pendingTarget = role.getKey();
        }
        return targets;
    }

    /** The pending target, or null when there is none. */
    public ElementKey[] getPendingTargets() {
        return pendingTarget == null ? null : new ElementKey[] { pendingTarget };
    }
}
