package app.ui;

import com.lanladex.presentation.selector.SelectorItem;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Releases the normal icon of a selector item with the item.
 */
public class SelectorItemImageDisposer implements DisposeListener {
	final SelectorItem item;

	public SelectorItemImageDisposer(SelectorItem item) {
		this.item = item;
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		SelectorItem.getNormalIcon(item).dispose();
	}
}
