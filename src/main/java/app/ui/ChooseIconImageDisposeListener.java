/*
 * Frees the dialog's default icon when the placeholder row it watches is disposed, including when
 * the table is rebuilt.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ChooseIconImageDisposeListener implements DisposeListener {

	final ChooseIconDialog dialog;

	ChooseIconImageDisposeListener(ChooseIconDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetDisposed(DisposeEvent disposeevent) {
		this.dialog.iconImage.dispose();
	}
}
