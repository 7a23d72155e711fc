/*
 * Selects a text field's whole content whenever it gains focus. The selection is deferred through
 * asyncExec, so it runs after the current focus event has been handled.
 */
package app.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Text;

final class SelectAllOnFocus extends FocusAdapter {

	final Text text;

	SelectAllOnFocus(final Text in) {
		text = in;
	}

	@Override
	public void focusGained(final FocusEvent event) {
		super.focusGained(event);
		text.getDisplay().asyncExec(new SelectAllTask(this));
	}
}
