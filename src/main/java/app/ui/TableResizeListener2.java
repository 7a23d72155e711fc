/*
 * On each resize of the table, stretches the name column to the table's client-area width, so the
 * one column fills the visible area.
 */
package app.ui;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class TableResizeListener2 extends ControlAdapter {
	
	final CompanyGroupsPane2 pane;

	TableResizeListener2(final CompanyGroupsPane2 pane) {
		super();
		this.pane = pane;
	}

	@Override
	public void controlResized(final ControlEvent event) {
		this.pane.nameColumn.setWidth(this.pane.table.getClientArea().width);
	}
}
