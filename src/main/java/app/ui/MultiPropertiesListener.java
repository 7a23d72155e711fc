/*
 * Forwards each loader refresh to the facade's scheduleUpdate.
 */
package app.ui;

class MultiPropertiesListener implements Refreshable2 {

	final MultiPropertiesFacade owner;

	MultiPropertiesListener(MultiPropertiesFacade owner) {
		this.owner = owner;
	}

	@Override
	public void refresh() {
		owner.scheduleUpdate();
	}
}
