/*
 * Disposes a foreground and a background colour when the widget it listens to is disposed, so the
 * colours live exactly as long as that widget.
 */
package app.ui;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;

public class ColorDisposer implements DisposeListener {
	final DetailsView view;

	final Color foreground;

	final Color background;

	public ColorDisposer(DetailsView view, Color foreground, Color background) {
		super();
		this.view = view;
		this.foreground = foreground;
		this.background = background;
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		foreground.dispose();
		background.dispose();
	}

}
