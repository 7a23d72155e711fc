/*
 * Dispose listener on the tip header that releases the placeholder ImageRef obtained in
 * TooltipListener once the header is gone.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class TooltipDisposeListener implements DisposeListener {

	final TooltipListener owner;
	final ImageRef iconRef;

	TooltipDisposeListener(TooltipListener tooltipListener, ImageRef obtain) {
		this.owner = tooltipListener;
		this.iconRef = obtain;
	}

	@Override
	public void widgetDisposed(DisposeEvent event) {
		iconRef.dispose();
	}
}
