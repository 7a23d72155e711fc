/*
 * Selects the whole name when the field gains focus; when the field loses focus, it commits the
 * text to the model and refreshes the dialog.
 */
package app.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class NameFocusListener extends FocusAdapter {
	final AddPrivateGroupDialog dialog;

	NameFocusListener(final AddPrivateGroupDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void focusGained(final FocusEvent event) {
		super.focusGained(event);
		// The selection is posted with asyncExec, so it runs after the focus event has been fully
		// handled.
		this.dialog.getDisplay().asyncExec(new SelectAllRunnable(this));
	}

	@Override
	public void focusLost(final FocusEvent event) {
		this.dialog.getModel().setGroupName(this.dialog.nameText.getText());
		this.dialog.refresh();
	}
}
