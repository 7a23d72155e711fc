/*
 * When the toolbar is disposed, disposes every icon reference the toolbar obtained and removes
 * each from its list, leaving the list empty.
 */
package app.ui;

import java.util.Iterator;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ToolBarDisposeListener implements DisposeListener {
	final TreeToolBar owner;

	ToolBarDisposeListener(final TreeToolBar owner) {
		this.owner = owner;
	}


	@Override
	public void widgetDisposed(final DisposeEvent e) {
		for(final Iterator<ImageRef> i = owner.items.iterator(); i.hasNext();) {
			i.next().dispose();
			i.remove();
		}
	}
}
