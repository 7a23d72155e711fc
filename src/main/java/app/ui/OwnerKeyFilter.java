package app.ui;

import java.util.Collection;
import java.util.Collections;

/**
 * Watches the member a room grants access to: an element of the member that never existed or was
 * deleted marks the owner as failed instead of failing the transaction, one the room's owner can't
 * open yet is read locked. The invite either opens a new relation, with a clearance list of the
 * room's owner for a user, or, when an earlier owner is known, attaches to that one.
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

    /** The member's own element, read (not locked: the member owns it) with the room. */
    @Override
    public Collection<ElementKey> findTargets(Element2 element, boolean shallow) {
        return shallow ? Collections.singletonList(ownerId) : null;
    }

    @Override
    public LockMode lockModeOf(Element2 element) {
        return LockMode.NONE;
    }

    @Override
    public void fail(ElementException error) throws ElementException {
        if (error.isTerminal() && ownerId.equals(error.getMachineId())) {
            ownerFailed = true;
        } else if (!(error instanceof ElementSuspendedException)) {
            throw error;
        }
    }

    /**
     * The invite of the owner into the room, made by the room's owner; without notification it
     * carries no requester. Its key id names the clearance list the invited user receives, and the
     * room grants him through it.
     */
    public RelationInvite openOrAttach(Room room, String message, OperationContext operation, boolean notify) {
        ElementKey keyId = previousOwnerId;
        if (keyId == null && ownerId.isTypeEleven()) {
            ElementAccess access = openAccess(room, operation);
            room.getPowerLevels().putGrant(ownerId, new AccessGrant(access, true));
            keyId = access.getEntry();
        }
        return new RelationInvite(notify ? null : room.getOwner(), room.getOwner(), ownerId, message, keyId, ownerId);
    }

    /**
     * Creates the room owner's clearance list for the member, its key sealed to the public key in
     * the plain part of the member's element, which the room's owner may not be able to open, and
     * kept as a role of the room, from which its owner reads it.
     */
    ElementAccess openAccess(Room room, OperationContext operation) {
        GroupRecord member;
        try {
            member = (GroupRecord) ((UserSession) room.getSession()).getElements().loadMeta(new KeyPair(ownerId));
        } catch (ElementException e) {
            throw new LinkedRuntimeException(e);
        }
        ElementAccess access = new ElementAccess(room.getOwner(), ownerId, room.getPowerLevels().getBinding(),
                member.getPublicKey(), (ResolvedTypeView) room.getSession());
        operation.addCreated(access);
        room.getPowerLevels().addRole(access.getKeyAndData());
        return access;
    }
}
