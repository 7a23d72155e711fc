/*
 * Releases the placeholder thumbnail that setStatusImage put on a status label when that label is
 * disposed, tying the image to the widget.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class FallbackImageDisposer implements DisposeListener {
	final OverlayFacade owner;
	final ImageRef icon;

	FallbackImageDisposer(OverlayFacade owner, ImageRef icon) {
		this.owner = owner;
		this.icon = icon;
	}

	@Override
	public void widgetDisposed(DisposeEvent event) {
		icon.dispose();
	}
}
