/*
 * Ties an image's lifetime to a widget: when the widget is disposed, the held ImageRef is disposed
 * as well, so the image isn't left allocated.
 */
package app.ui;

import com.lanladex.presentation.dialog.dialog.DeleteUserAccountCheckPane;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

public class LockDisposeListener implements DisposeListener {
	
	final ImageRef lock;
	final DeleteUserAccountCheckPane pane;

	public LockDisposeListener(final DeleteUserAccountCheckPane pane, final ImageRef lock) {
		this.pane = pane;
		this.lock = lock;
	}

	@Override
	public void widgetDisposed(final DisposeEvent disposeEvent) {
		this.lock.dispose();
	}
}
