/*
 * Runnable posted by refresh2 that calls the dialog's refresh.
 */
package app.ui;

class PropertiesRefreshTask implements Runnable {

	final MultiPropertiesDialog dialog;

	PropertiesRefreshTask(MultiPropertiesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.refresh();
	}
}
