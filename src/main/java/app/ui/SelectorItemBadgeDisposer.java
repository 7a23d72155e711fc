package app.ui;

import com.lanladex.presentation.selector.SelectorItem;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Releases the focused icon of a selector item with the item.
 */
public class SelectorItemBadgeDisposer implements DisposeListener {
	final SelectorItem item;

	public SelectorItemBadgeDisposer(SelectorItem item) {
		this.item = item;
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		SelectorItem.getFocusedIcon(item).dispose();
	}
}
