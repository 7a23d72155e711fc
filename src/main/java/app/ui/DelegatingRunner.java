package app.ui;

/** Forwards the menu action to the owning delegator */
class DelegatingRunner extends MenuAction {
	final ItemDelegator owner;

	DelegatingRunner(ItemDelegator pack) {
		owner = pack;
	}

	@Override
	protected void performAction(FileSelection sel, int action) throws UserException {
		owner.runAction(sel, action);
	}
}
