/*
 * Releases the thumbnail that setStatusImage obtained for an item with share or access when its
 * status label is disposed, freeing it with the widget.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ImageDisposer implements DisposeListener {
	final OverlayFacade owner;
	final ImageRef icon;

	ImageDisposer(OverlayFacade owner, ImageRef icon) {
		this.owner = owner;
		this.icon = icon;
	}

	@Override
	public void widgetDisposed(DisposeEvent event) {
		icon.dispose();
	}
}
