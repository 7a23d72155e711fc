package app.ui;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Closes the open tip when the pointer leaves its content or clicks into it.
 */
class TipEventListener implements Listener {
	final OverlayFacade owner;

	TipEventListener(OverlayFacade owner) {
		this.owner = owner;
	}

	@Override
	public void handleEvent(Event event) {
		Control content = (Control) event.widget;
		if (!content.isDisposed()) {
			content.getShell().dispose();
		}
	}
}
