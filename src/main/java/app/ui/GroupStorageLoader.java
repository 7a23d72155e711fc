/*
 * Background task submitted by GroupStorageDetails. It loads the groups and then asks the details
 * to update. On a UserException it reports the error to the root application and schedules no
 * update.
 */
package app.ui;

/**
 *         Asynchronous background loader referencing the view
 */
class GroupStorageLoader implements Runnable {

	final Visitor operation;
	final AccessProvider options;
	final DefaultName owner;

	final GroupStorageDetails pane;

	GroupStorageLoader(GroupStorageDetails pane, Visitor operation, AccessProvider options, DefaultName owner) {

		this.pane = pane;
		this.operation = operation;

		this.options = options;
		this.owner = owner;
	}

	@Override
	public void run() {

		try {

			pane.loadGroups(operation, options, owner);
			pane.scheduleUpdate();

		} catch (UserException e) {
			FacadeApplication.getRootApp().reportError(e);
		}
	}
}
