/*
 * Rewrites the folder's item count and size through setDetailsText, lays out that label again and
 * repacks the shell to fit the changed text.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;

class DetailsRefresh implements Runnable {
	final DetailsListener listener;

	DetailsRefresh(DetailsListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.owner.setDetailsText(listener.label, listener.folder);
		listener.label.getParent().layout(new Control[] {listener.label});
		listener.label.getShell().pack();
	}
}
