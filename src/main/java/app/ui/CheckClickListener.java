/*
 * Turns a mouse-up on the table into a check change. The first selected row is toggled unless a
 * last-column detail click used the click. The owner then syncs the models and check marks for
 * that row.
 */
package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.TableItem;

class CheckClickListener extends MouseAdapter {
	final CheckableTable owner;
	final boolean checkEnabled;

	CheckClickListener(CheckableTable checkableTable, boolean checkController) {
		this.owner = checkableTable;
		this.checkEnabled = checkController;
	}

	@Override
	public void mouseUp(MouseEvent event) {
		TableItem[] items = owner.table.getItems();
		TableItem[] current = owner.table.getSelection();
		if (current.length > 0) {
			TableItem item = current[0];

			// With checkEnabled false the detail-click test is skipped, so every click toggles.
			if (!checkEnabled || !owner.handleDetailClick(event, item)) {
				owner.toggleCheck(event, items, item);
			}
			owner.onItemChecked(item);
		}
	}
}
