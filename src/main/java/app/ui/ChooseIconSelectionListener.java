/*
 * Handles the choose button by recording the selected row's column-1 name as the dialog's saved
 * name and rebuilding the table. The rebuild then reselects and scrolls to the row with that name.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;

class ChooseIconSelectionListener extends SelectionAdapter {

	final Composite        composite;
	final PromptRequest request;
	final ChooseIconDialog dialog;

	ChooseIconSelectionListener(ChooseIconDialog dialog, PromptRequest data, Composite composite) {
		this.dialog = dialog;
		this.request = data;
		this.composite = composite;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		TableItem items[] = this.dialog.table.getSelection();
		// With nothing selected, the click changes nothing.
		if (items.length > 0) {
			this.dialog.savedName = items[0].getText(1);
			this.dialog.rebuildTable(this.request, this.composite);
		}
	}
}
