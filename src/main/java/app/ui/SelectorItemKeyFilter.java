package app.ui;

import com.lanladex.presentation.selector.SelectorItem;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Takes the key presses of a selector item, which lets the item take the keyboard focus; Enter
 * and Space select it as a mouse click does.
 */
public class SelectorItemKeyFilter implements Listener {
	final SelectorItem item;

	public SelectorItemKeyFilter(SelectorItem item) {
		this.item = item;
	}

	@Override
	public void handleEvent(Event event) {
		if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR || event.character == ' ') {
			item.notifyListeners(SWT.MouseDown, new Event());
		}
	}
}
