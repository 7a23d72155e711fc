/*
 * Releases the status bar's images and the folder view when the bar is disposed.
 */
package app.ui;

import com.lanladex.presentation.browser.bars.StatusBar;

import java.util.Iterator;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

public class StatusBarDisposeListener implements DisposeListener {
	final StatusBar statusBar;
	final FolderView resources;

	public StatusBarDisposeListener(StatusBar statusBar, FolderView resources) {
		this.statusBar = statusBar;
		this.resources = resources;
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		// Each raw handle is cast to ImageRef, disposed, then removed, which leaves the collection
		// empty.
		Iterator iterator = StatusBar.getImageHandles(statusBar).iterator();
		while (iterator.hasNext()) {
			((ImageRef) iterator.next()).dispose();
			iterator.remove();
		}

		// The online image is set to null after disposal, so a later check finds none.
		if (StatusBar.getOnlineImage(statusBar) != null) {
			StatusBar.getOnlineImage(statusBar).dispose();
			StatusBar.setOnlineImage(statusBar, null);
		}
		// The folder view given at construction is disposed last, after all the images.
		resources.dispose();
	}
}
