/*
 * Runnable posted by scheduleSizeUpdate that calls updateSizeInfo.
 */
package app.ui;

class SizeUpdateTask implements Runnable {

	final MultiPropertiesDialog dialog;

	SizeUpdateTask(MultiPropertiesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.updateSizeInfo();
	}

}
