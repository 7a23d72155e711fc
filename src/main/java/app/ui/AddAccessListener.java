/*
 * Handles the link table's add button. It sets the model's secret link to the entry derived from
 * the folder, or to a new Password2 when there is none, then rebuilds the table and selects that
 * entry.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddAccessListener extends SelectionAdapter {
	
	final AccessRights model;
	
	final ManageFolderAccessDialog dialog;
	
	AddAccessListener(ManageFolderAccessDialog dialog, AccessRights model) {
		this.dialog = dialog;
		this.model = model;
	}
	
	public void widgetSelected(SelectionEvent se) {
		Password2 entry;
		entry = dialog.toEntry(model.getFolder());
		if (entry == null) {
			entry = new Password2();
		}
		model.updateSecretLink(entry);
		dialog.reloadEntryTable();
		dialog.selectEntry(entry);
	}
	
}
