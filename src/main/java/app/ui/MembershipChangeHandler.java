package app.ui;

class MembershipChangeHandler implements ElementListener {
    final Invitation membership;
    final ElementListener next;
    final GroupElement group;
    MembershipChangeHandler(GroupElement group, Invitation membership, ElementListener next) {
        this.group = group;
        this.membership = membership;
        this.next = next;
    }

    @Override
    public void onElementUpdated(Element2 node) {
        try {
            applyChange(membership, node);
            next.onElementUpdated(group);
        } catch (ElementSuspendedException e) {
            // Suspension on update goes to onError, so next gets the wrapped failure.
            onError(e);
        }
    }

    @Override
    public void onElementReady(Element2 node) {
        try {
            applyChange(membership, node);
            next.onElementReady(group);
        } catch (ElementSuspendedException e) {
            // Suspension when ready goes to onError, so next gets the wrapped failure.
            onError(e);
        }
    }

    private void applyChange(Invitation membership,
                             Element2 node) throws ElementSuspendedException {
        // The node must be a GroupState; other types throw ClassCastException.
        GroupState groupState = (GroupState) node;
        groupState.switchMember(membership);
        groupState.applyTo(group);
    }

    @Override
    public void onError(ElementException failure) {
        next.onError(new ElementSuspendedException(group, failure));
    }
}
