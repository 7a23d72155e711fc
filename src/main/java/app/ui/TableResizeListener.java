/*
 * Keeps the file table's columns filling the parent's width by giving column 1 all the slack. The
 * available width is the client width minus twice the layout margin and twice the table border.
 */
package app.ui;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;

class TableResizeListener extends ControlAdapter {

	final FileListPane owner;

	final Composite composite;

	TableResizeListener(final FileListPane fileList, final Composite parent) {
		this.owner = fileList;
		this.composite = parent;
	}

	@Override
	public void controlResized(final ControlEvent controlEvent) {
		int border = ((GridLayout) composite.getLayout()).marginWidth;
		int tableBorder = owner.table.getBorderWidth();
		
		int size = composite.getClientArea().width - 2 * tableBorder - 2 * border;
		final TableColumn[] tableColumns = this.owner.table.getColumns();
		int cur = 0;
		for (TableColumn tableColumn : tableColumns)
			cur += tableColumn.getWidth();
		
		final TableColumn tableColumn = this.owner.table.getColumn(1);
		// Column 1 takes its own width plus the gap: with 700 pixels available, columns summing to
		// 650 and column 1 at 200, column 1 becomes 250.
		tableColumn.setWidth(size-cur+tableColumn.getWidth());
	}
}
