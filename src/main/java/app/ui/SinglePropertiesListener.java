/*
 * Forwards each loader refresh to the facade's scheduleUpdate.
 */
package app.ui;

class SinglePropertiesListener implements Refreshable2 {

	final SinglePropertiesFacade owner;

	SinglePropertiesListener(SinglePropertiesFacade owner) {
		this.owner = owner;
	}

	@Override
	public void refresh() {
		owner.scheduleUpdate();
	}
}
