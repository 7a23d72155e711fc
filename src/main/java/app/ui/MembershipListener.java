/*
 * Checks one member of a room again against the relations that a key ring visit, started by
 * Room.scheduleMembershipCheck, delivers. For a member id matching type 66, each member binding
 * whose entry key is that id is confirmed with the matching relation's detail or declined. For
 * type 6, the member's power level grant is shared or unshared in the same way. An I/O failure
 * schedules a retry through DelayedMembershipCheck, and any other error is rethrown unchecked.
 */
package app.ui;

class MembershipListener implements ItemsCallback {
    final ElementKey memberId;
    final SessionContext state;

    final Room room;

    MembershipListener(Room group,ElementKey principal, SessionContext account) {
        this.room = group;
        this.memberId = principal;
        this.state = account;
    }

    /**
     * Returns the first relation whose member on the far side of the room owner equals ownerId. It
     * returns null when no relation matches, including when the array is empty.
     */
    Relation findBinding(Relation[] incoming, ElementKey ownerId) {
        for (Relation relation : incoming) {
            if (relation.getOtherMember(room.getOwner()).equals(ownerId)) return relation;
        }
        return null;
    }

    @Override
    public void onItems(Relation[] incoming) {
        if (memberId.matchesType((byte) 66)) {
            // Without a member map there is no binding to confirm, so nothing is done.
            if (room.members == null) return;
            for (IndexKey binding: room.members.values()) {
                if (binding.getEntryKey().equals(memberId)) {
                    Relation found = findBinding(incoming, binding.getOwnerKey());
                    // A binding is declined when no relation links its owner, or when the
                    // relation's detail is missing or is just the member's own entry key.
                    // Otherwise it is confirmed with that detail as the mirror.
                    if (found == null) {
                        new DeclineTransaction(room, binding.getOwnerKey()).registerNonBlocking();
                    } else {
                        ElementKey mirrorId = found.getDetail(binding.getOwnerKey());
                        if (mirrorId == null || mirrorId.equals(binding.getEntryKey())) {
                            new DeclineTransaction(room, binding.getOwnerKey()).registerNonBlocking();
                        } else {
                            new ConfirmTransaction(room, binding.getOwnerKey(), mirrorId).registerNonBlocking();
                        }
                    }
                }
            }
        } else if (memberId.matchesType((byte) 6)) {
        	// Without a power level table there is no grant to check.
        	if (room.powerLevels == null) return;
        		AccessGrant extent = room.powerLevels.findByExtent(memberId);
                if (extent != null) {
                    Relation found = findBinding(incoming, extent.getKeyId());
                    if (found == null) {
                        new UnshareTransaction(room, extent.getKeyId()).registerNonBlocking();
                    } else {
                    	ElementKey mirrorId = found.getDetail(extent.getKeyId());
                        // The grant is shared only with a detail that is present and differs from
                        // the grant's current extra key, or when the grant has none. A missing or
                        // unchanged detail unshares it.
                        if (mirrorId != null &&
                        		(extent.getExtraKeyInfo() == null || !mirrorId.equals(extent.getExtraKeyInfo().getKey()))
                        ) {
                        	new ShareTransaction(room, new KeyPair(extent.getKeyId(), mirrorId)).registerNonBlocking();
                        } else {
                            new UnshareTransaction(room, extent.getKeyId()).registerNonBlocking();
                        }
                    }
                }
        }
    }

    @Override
    public void onFailure(ChainedIOException ev) {
        // Retries by passing a delay of 60000 to the session timers, which run
        // DelayedMembershipCheck with this listener's room and member.
        state.getTimers().schedule(60000L, new DelayedMembershipCheck(this));
    }

    @Override
    public void onError(SerializableException e) {
        // Rethrown wrapped in LinkedRuntimeException rather than handled, so the failure reaches
        // whatever invoked the callback.
        throw new LinkedRuntimeException(e);
    }

}
