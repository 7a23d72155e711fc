/*
 * On each resize of a table, refits the columns of all three pane tables; resizeColumns skips any
 * table that was never created.
 */
package app.ui;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class TableResizeListener3 extends ControlAdapter {
	final StorageDetailsPane pane;
	
	TableResizeListener3(StorageDetailsPane pane) {
		this.pane = pane;
	}
	
	@Override
	public void controlResized(ControlEvent e) {
		pane.resizeColumns(pane.purchasesTable);
		pane.resizeColumns(pane.codesTable);
		pane.resizeColumns(pane.invitationsTable);
	}
}
