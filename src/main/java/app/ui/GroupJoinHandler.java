package app.ui;

class GroupJoinHandler implements ElementListener {
    final Room request;
    final IndexKey ctx;
    final ElementListener next;
    final MetaStore listener;
    final GroupElement group;

    GroupJoinHandler(GroupElement group, Room request, IndexKey ctx,
                     ElementListener next, MetaStore listener) {
        this.group = group;
        this.request = request;
        this.ctx = ctx;
        this.next = next;
        this.listener = listener;
    }

    @Override
    public void onElementReady(Element2 node) {
        try {
            // The node must be a PageEntry; any other type throws ClassCastException.
            process(request, ctx, (PageEntry) node);
            next.onElementReady(group);
        } catch (ElementSuspendedException e) {
            // The error is reported against the group, wrapping the cause; next.onElementReady is
            // not reached.
            next.onError(new ElementSuspendedException(group,e));
            return;
        }
    }

    @Override
    public void onElementUpdated(Element2 node) {
        try {
            process(request, ctx, (PageEntry) node);
            next.onElementUpdated(group);
        } catch (ElementSuspendedException e) {
            // ignored on update
        }
    }

    /**
     * Order matters here: access is restored to the readable role first, then admin rights are
     * applied, then the notification is sent and the access recorded.
     */
    private void process(Room request, IndexKey ctx, PageEntry groupId)
            throws ElementSuspendedException {
        ElementKey eid = groupId.getOwnerKey();
        Role role = group.getRoles().getReadableRole(eid);
        role.recoverAccess(request, ctx, groupId);

        group.applyAdminRole(role);
        sendNotification(request);
        AccessLogger.record(listener, group.context, group.getEntry(),
                request.getOwner());
    }

    protected void sendNotification(Room request) {
        ElementKey contextId = group.getContextId();
        if (contextId != null) {
            MemberSet pendingInvites = request.getPendingInvites();
            if (pendingInvites != null) {
                // An invite already pending for this context means a refresh is not needed.
                if (pendingInvites.getInvite(contextId) != null)
                    // nothing to do
                    return;
            }
            try {
                Transaction op = new AssignClearanceTransaction(request, group.context);
                op.registerNonBlocking();
                // Blocks until the refresh callback has run, although registration itself is
                // non-blocking.
                op.awaitCallbackDone();
            } catch (Exception e) {
                // Every failure is logged and swallowed, so process continues to the access log.
                GroupElement.log.error("Interrupted exception ",e);
            }
        }
    }

    @Override
    public void onError(ElementException failure) {
        // Only terminal failures schedule a membership recheck for the reporting machine.
        if (failure.isTerminal()) {
            request.scheduleMembershipCheck(failure.getMachineId());
        }
        next.onError( new ElementSuspendedException(group, failure));
    }
}
