/*
 * Toggling the checkbox copies its selection into the dialog's model, so the model's checked flag
 * follows the box after each user change.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class CheckboxListener extends SelectionAdapter {

	final Button checkbox;

	final CheckboxMessageDialog owner;

	CheckboxListener(final CheckboxMessageDialog dialog, final Button button) {
		this.owner = dialog;
		this.checkbox = button;
	}

	@Override
	public void widgetSelected(final SelectionEvent selectionEvent) {
		owner.getModel().setChecked(this.checkbox.getSelection());
	}
}
