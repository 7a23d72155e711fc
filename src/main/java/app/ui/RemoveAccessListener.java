/*
 * Handles the link table's remove button. It clears the model's secret link when that link's row
 * is among the selected rows, then rebuilds the table.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

class RemoveAccessListener extends SelectionAdapter {

	final AccessRights model;
	
	final ManageFolderAccessDialog dialog;
	
	RemoveAccessListener(ManageFolderAccessDialog dialog, AccessRights model) {
		this.dialog = dialog;
		this.model = model;
	}
	
	public void widgetSelected(SelectionEvent se) {
		for (TableItem testItem : dialog.accessTable.getSelection()) {
			if (testItem.getData() instanceof Password2
				&& model.getSecretLink() != null
				&& model.getSecretLink().equals(testItem.getData())) {
				// Ancestor rows never equal the secret link, so only the folder's own link can be
				// removed here.
				model.updateSecretLink(null);
			}
		}
		dialog.reloadEntryTable();
	}
	
}
