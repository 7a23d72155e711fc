/*
 * Listener added to the tip header for mouse presses, so clicking the tooltip image closes the tip
 * through TooltipListener.close.
 */
package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class TooltipCloseListener implements Listener {
	final TooltipListener owner;

	TooltipCloseListener(TooltipListener tooltipListener) {
		this.owner = tooltipListener;
	}

	@Override
	public void handleEvent(Event event) {
		owner.close();
	}
}
