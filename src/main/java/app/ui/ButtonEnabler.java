/*
 * Runnable that turns the owning progress callbacks' cancel button and link back on when it runs.
 */
package app.ui;

class ButtonEnabler implements Runnable {

	final ProgressCallbacks owner;

	ButtonEnabler(ProgressCallbacks progressCallbacks) {
		this.owner = progressCallbacks;
	}

	@Override
	public void run() {
		this.owner.cancelButton.setEnabled(true);
		this.owner.link.setEnabled(true);
	}
}
