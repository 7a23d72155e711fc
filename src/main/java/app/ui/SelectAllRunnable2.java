/*
 * Selects all text in the public-group name field, skipping a field that has been disposed by the
 * time this runs.
 */
package app.ui;

class SelectAllRunnable2 implements Runnable {

	final NameFocusListener2 listener;

	SelectAllRunnable2(NameFocusListener2 listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		if (!this.listener.dialog.nameText.isDisposed()) {
			this.listener.dialog.nameText.selectAll();
		}
	}
}
