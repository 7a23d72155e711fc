/*
 * File change listener for a single item. Only general, thumbnail and sharing-status events
 * schedule an update of the facade; all others are ignored.
 */
package app.ui;

class PropertiesChangeListener implements FileEventListener {

	final SinglePropertiesFacade owner;

	PropertiesChangeListener(SinglePropertiesFacade owner) {
		this.owner = owner;
	}

	@Override
	public void onFileEvent(final FileNode3 node, final Category event, final Object info) {

		if (event == Category.GENERAL || event == Category.THUMBNAIL_CHANGED || event == Category.SHARING_STATUS) {
			owner.scheduleUpdate();
		}
	}
}
