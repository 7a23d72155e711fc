/*
 * On every edit of the public-group name field, stores the current text as the model's group name
 * and reruns the dialog's validation refresh.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class NameModifyListener3 implements ModifyListener {

	final AddPublicGroupDialog dialog;

	NameModifyListener3(AddPublicGroupDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void modifyText(ModifyEvent modifyevent) {
		((AbstractGroupCreator) this.dialog.getModel()).setGroupName(this.dialog.nameText.getText());
		this.dialog.refresh();
	}
}
