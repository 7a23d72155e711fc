/*
 * Releases one ImageRef when the widget it is attached to is disposed; ComputerDialog attaches it
 * to its content composite.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ImageDisposer2 implements DisposeListener {
	final ImageRef image;

	final ComputerDialog owner;

	ImageDisposer2(
		final ComputerDialog owner,
		final ImageRef image
	) {
		this.owner = owner;

		this.image = image;
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		this.image.dispose();
	}
}
