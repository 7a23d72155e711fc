/*
 * When the watched control is disposed, releases the facade's news icon and clears the field, so
 * the null check stops a second release.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class FacadeDisposeListener implements DisposeListener {
	final OverlayFacade owner;

	FacadeDisposeListener(OverlayFacade owner) {
		this.owner = owner;
	}

	@Override
	public void widgetDisposed(DisposeEvent event) {
		if (owner.getIcon() != null) {
			owner.getIcon().dispose();
			owner.setIcon(null);
		}
	}
}
