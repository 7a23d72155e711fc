/*
 * Calls setFavoriteText again, which chooses the add or remove wording from the node's lock state,
 * then lays out the label and repacks the shell.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;

class FavoriteRefresh implements Runnable {
	private final FavoriteListener listener;

	FavoriteRefresh(FavoriteListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.owner.setFavoriteText(listener.label, listener.favorite);
		listener.label.getParent().layout(new Control[] {listener.label});
		listener.label.getShell().pack();	
	}
}
