/*
 * Disposes the held ImageRef when the widget this listener is registered on is disposed, so the
 * image lasts exactly as long as that widget.
 */
package app.ui;

import com.lanladex.presentation.dialog.buytrade.BuyPanel;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

public class PanelDisposeListener implements DisposeListener {

	final ImageRef resource;
	final BuyPanel panel;

	public PanelDisposeListener(final BuyPanel panel, final ImageRef resource) {
		this.panel = panel;
		this.resource = resource;
	}

	@Override
	public void widgetDisposed(@SuppressWarnings("unused") final DisposeEvent event) {
		resource.dispose();
	}
}
