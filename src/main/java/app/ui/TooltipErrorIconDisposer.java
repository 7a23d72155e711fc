package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Releases the placeholder icon reference set after an ContentException when the header is disposed.
 */
class TooltipErrorIconDisposer implements DisposeListener {

	final ImageRef obtain;
	final TipPopupBase owner;

	TooltipErrorIconDisposer(TipPopupBase tooltipBase, ImageRef obtain) {
		this.owner = tooltipBase;
		this.obtain = obtain;
	}

	@Override
	public void widgetDisposed(DisposeEvent event) {
		obtain.dispose();
	}
}
