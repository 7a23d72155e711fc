package app.ui;

import java.util.Collection;
import java.util.Collections;

/**
 * Watches the member a room grants access to: an element of the member that never existed or was
 * deleted marks the owner as failed instead of failing the transaction. The invite either opens a
 * new relation or, when an earlier owner is known, attaches to that one.
 */
class OwnerKeyFilter extends TargetFinder {
    private final ElementKey ownerId;
    private final ElementKey previousOwnerId;
    private boolean ownerFailed;

    OwnerKeyFilter(ElementKey ownerId, ElementKey previousOwnerId) {
        assert ownerId != null;
        this.ownerId = ownerId;
        this.previousOwnerId = previousOwnerId;
    }

    /**
     * The member's key as the transaction's extra key; none when it is a link key (a user's
     * profile, an element of the member's own tree), which is never an extra key of a transaction.
     */
    public ElementKey[] getKeys() {
        return ownerId.matchesAnyType(ElementTypes.LINK_TYPES) ? null : new ElementKey[] { ownerId };
    }

    public boolean isOwnerFailed() {
        return ownerFailed;
    }

    @Override
    public Collection<ElementKey> findTargets(Element2 element, boolean shallow) {
        return Collections.emptyList();
    }

    @Override
    public void fail(ElementException error) throws ElementException {
        if (error.isTerminal() && ownerId.equals(error.getMachineId())) {
            ownerFailed = true;
        } else {
            throw error;
        }
    }

    /**
     * The invite of the owner into the room, made by the room's owner; without notification it
     * carries no requester.
     */
    public RelationInvite openOrAttach(Room room, String message, OperationContext operation, boolean notify) {
        return new RelationInvite(notify ? null : room.getOwner(), room.getOwner(), ownerId, message,
                previousOwnerId, ownerId);
    }
}
