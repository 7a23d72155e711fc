/*
 * Frees the image of one icon-table row when that row is disposed, so each table rebuild releases
 * the images loaded for the rows it replaces.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.TableItem;

class ChooseIconItemDisposeListener implements DisposeListener {

	final TableItem        item;
	final ChooseIconDialog dialog;

	ChooseIconItemDisposeListener(ChooseIconDialog dialog, TableItem item) {
		this.dialog = dialog;
		this.item = item;
	}

	@Override
	public void widgetDisposed(DisposeEvent disposeevent) {
		this.item.getImage().dispose();
	}
}
