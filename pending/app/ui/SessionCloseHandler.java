package app.ui;

/**
 * Clears one entry from the owner's pending role changes once the request ends.
 */
class SessionCloseHandler implements ResultHandler {

    final Id entry;

    final Group2 owner;

    SessionCloseHandler(Group2 owner, Id entry) {
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public void handleEvent(GroupMessageBase message, ServiceException error) {
        // Removed on error as well, so a failed request does not leave the entry pending.
        owner.pendingRoleChanges.remove(entry);
    }

    @Override
    public void handleCompletion(GroupMessageBase message) {
        owner.pendingRoleChanges.remove(entry);
    }

}
