/*
 * Dispose listener that releases the Thumbnail ImageRef obtained by TooltipIconLoader when the
 * header showing it is disposed.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class TooltipLoadedIconDisposer implements DisposeListener {
	final TooltipIconLoader loader;
	final ImageRef obtain;

	TooltipLoadedIconDisposer(TooltipIconLoader tooltipIconLoader, ImageRef obtain) {
		this.loader = tooltipIconLoader;
		this.obtain = obtain;
	}

	@Override
	public void widgetDisposed(DisposeEvent event) {
		obtain.dispose();
	}
}
