/*
 * Keeps the pane model's selection in step with the table's checkboxes: checking a row selects its
 * key, and unchecking it deselects the key.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

class TableCheckListener implements Listener {
	
	final CompanyGroupsPane2 pane;

	TableCheckListener(final CompanyGroupsPane2 pane) {
		this.pane = pane;
	}

	@Override
	public void handleEvent(final Event event) {
		// Only checkbox toggles, not row selections, change
		// the model's selection.
		if (event.detail == SWT.CHECK) {
			final TableItem item = (TableItem)event.item;
			// Each row's data must be the ElementKey of the entry that the row shows.
			final ElementKey key = (ElementKey)item.getData();
			if (item.getChecked()) {
				this.pane.getModel().select(key);
			}
			else {
				this.pane.getModel().deselect(key);
			}
		}
	}
}
