/*
 * Removes the entry from the owner's pendingRoleChanges when the transaction ends, whether with an
 * error or with completion, so the entry does not stay pending after either reply.
 */
package app.ui;

class SessionCloseHandler implements ResultHandler {

    final ElementKey entry;

    final Group2 owner;

    SessionCloseHandler(Group2 owner, ElementKey entry) {
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public void handleEvent(Transaction message, ServiceException error) {
        owner.pendingRoleChanges.remove(entry);
    }

    @Override
    public void handleCompletion(Transaction message) {
        owner.pendingRoleChanges.remove(entry);
    }

}
