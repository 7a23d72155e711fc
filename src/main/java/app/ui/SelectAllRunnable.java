/*
 * Runs on the UI thread after a focus gain and selects all of the name text, unless the field was
 * disposed in the meantime.
 */
package app.ui;

class SelectAllRunnable implements Runnable {
	final NameFocusListener focusListener;

	SelectAllRunnable(final NameFocusListener focusListener) {
		this.focusListener = focusListener;
	}

	@Override
	public void run() {
		if (!this.focusListener.dialog.nameText.isDisposed()) {
			this.focusListener.dialog.nameText.selectAll();
		}
	}
}
