/*
 * Shows a hand cursor while the pointer is over the last column of any row, and the default cursor
 * elsewhere over the rows.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.TableItem;

class CheckCursorListener implements MouseMoveListener {
	final CheckableTable owner;
	final Cursor cursor;

	CheckCursorListener(CheckableTable cuntainer) {
		this.owner = cuntainer;
		this.cursor = new Cursor(owner.table.getDisplay(), SWT.CURSOR_HAND);
	}

	@Override
	public void mouseMove(MouseEvent e) {
		TableItem[] items = owner.table.getItems();
		// Each miss resets the cursor, and the first hit sets the hand and stops. With no rows the
		// loop never runs and the cursor stays as it was.
		for (int i = 0; i < items.length; i++) {
			if (items[i].getBounds(owner.table.getColumnCount() - 1).contains(
					e.x, e.y)) {
				owner.table.setCursor(cursor);
				break;
			} else {
				owner.table.setCursor(null);
			}
		}
	}
}
