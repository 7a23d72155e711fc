/*
 * SWT listener that mirrors keyboard focus onto a SelectorItem. FocusIn sets its focus flag true
 * and FocusOut sets it false, and each then redraws the item so the focus styling updates; other
 * event types are ignored.
 */
package app.ui;

import com.lanladex.presentation.selector.SelectorItem;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class SelectorItemFocusListener2 implements Listener {
	final SelectorItem item;

	public SelectorItemFocusListener2(SelectorItem item) {
		this.item = item;
	}

	@Override
	public void handleEvent(Event event) {
		switch (event.type) {
		case SWT.FocusIn:
			SelectorItem.setHasFocus(item, true);
			item.redraw();
			break;
		case SWT.FocusOut:
			SelectorItem.setHasFocus(item, false);
			item.redraw();
			break;
		}
	}
}
