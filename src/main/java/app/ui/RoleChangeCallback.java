package app.ui;

/**
 * Clears a member's pending role change once the role transaction has ended, whether it
 * completed or failed.
 */
class RoleChangeCallback implements ResultHandler {
	final Group2 group;
	final ElementKey user;

	RoleChangeCallback(Group2 group, ElementKey user) {
		this.group = group;
		this.user = user;
	}

	@Override
	public void handleEvent(Transaction transaction, ServiceException e) {
		group.pendingRoleChanges.remove(user);
	}

	@Override
	public void handleCompletion(Transaction transaction) {
		group.pendingRoleChanges.remove(user);
	}
}
