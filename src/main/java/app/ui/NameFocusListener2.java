/*
 * Links focus on the public-group name field to the dialog. Gaining focus posts a select-all, and
 * losing it stores the text in the model and refreshes validation.
 */
package app.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class NameFocusListener2 extends FocusAdapter {

	final AddPublicGroupDialog dialog;

	NameFocusListener2(AddPublicGroupDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void focusGained(FocusEvent focusevent) {
		super.focusGained(focusevent);
		// Posted rather than run directly, so the select-all happens after the focus event
		// finishes.
		this.dialog.getDisplay().asyncExec(new SelectAllRunnable2(this));
	}

	@Override
	public void focusLost(FocusEvent focusevent) {
		((AbstractGroupCreator) this.dialog.getModel()).setGroupName(this.dialog.nameText.getText());
		this.dialog.refresh();
	}
}
