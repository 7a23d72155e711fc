/*
 * Calls fillComments again for the stored header, container and item, then lays out both controls
 * in their parent and repacks the shell so the tooltip fits the new content.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;

class CommentsRefresh implements Runnable {
	final CommentsListener listener;

	CommentsRefresh(CommentsListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.owner.fillComments(listener.label, listener.composite, listener.item);
		listener.label.getParent().layout(new Control[] {listener.label, listener.composite});
		listener.label.getShell().pack();
	}
}
