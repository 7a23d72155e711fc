/*
 * Dispose listener that frees the preview Image held by a TooltipImageApplier when the header
 * showing it is disposed.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class TooltipImageDisposer implements DisposeListener {
	final TooltipImageApplier applier;

	TooltipImageDisposer(TooltipImageApplier tooltipImageApplier) {
		this.applier = tooltipImageApplier;
	}

	@Override
	public void widgetDisposed(DisposeEvent event) {
		applier.image.dispose();
	}
}
