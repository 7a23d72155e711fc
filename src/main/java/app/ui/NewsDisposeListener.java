/*
 * When the news node's tree item is disposed, removes its change listener from the workspace's
 * group manager, so the manager stops calling into a disposed node.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class NewsDisposeListener implements DisposeListener {
	final ItemFilterListener hub;
	final MyNewsNode owner;
	final FolderListener listener;

	NewsDisposeListener(final MyNewsNode owner,
		final ItemFilterListener hub,
		final FolderListener listener) {

		this.owner = owner;
		this.hub = hub;
		this.listener = listener;
	}
	
	@Override
	public void widgetDisposed(final DisposeEvent e) {
		hub.getWorkspace().getGroupManager().removeListener(listener);
	}
}
