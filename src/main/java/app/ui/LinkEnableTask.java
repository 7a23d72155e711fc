/*
 * Re-enables the owner's link; ProgressCallbacks posts it to the display after a success.
 */
package app.ui;

class LinkEnableTask implements Runnable {
	final ProgressCallbacks owner;

	LinkEnableTask(final ProgressCallbacks owner) { this.owner = owner; }

	@Override
	public void run() {
		owner.link.setEnabled(true);
	}
}
