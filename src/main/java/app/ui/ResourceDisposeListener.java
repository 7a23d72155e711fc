/*
 * Disposes the held ImageRef when the widget it listens to is disposed, binding the image's
 * lifetime to that widget.
 */
package app.ui;

import com.lanladex.presentation.dialog.dialog.DeleteUserAccountCheckPane;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

public class ResourceDisposeListener implements DisposeListener {
	
	final ImageRef resource;
	final DeleteUserAccountCheckPane pane;

	public ResourceDisposeListener(final DeleteUserAccountCheckPane pane, final ImageRef resource) {
		this.pane = pane;
		this.resource = resource;
	}

	@Override
	public void widgetDisposed(final DisposeEvent disposeEvent) {
		this.resource.dispose();
	}
}
