package app.ui;

import com.lanladex.presentation.selector.SelectorItem;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Keyboard traversal of a selector item: the arrow keys select the next or previous item of the
 * list, Tab leaves the list.
 */
public class SelectorItemFocusListener implements Listener {
	final SelectorItem item;
	final SelectorList list;

	public SelectorItemFocusListener(SelectorItem item, SelectorList list) {
		this.item = item;
		this.list = list;
	}

	@Override
	public void handleEvent(Event event) {
		switch (event.detail) {
		case SWT.TRAVERSE_ARROW_NEXT:
			list.selectNext();
			break;
		case SWT.TRAVERSE_ARROW_PREVIOUS:
			list.selectPrevious();
			break;
		case SWT.TRAVERSE_TAB_NEXT:
		case SWT.TRAVERSE_TAB_PREVIOUS:
			event.doit = true;
			break;
		}
	}
}
