/*
 * Wraps one table column so that it can be hidden and shown again. The SWT TableColumn exists only
 * while the column is visible, and it is rebuilt from the stored title, alignment, resizability
 * and last known width. The wrapper listens to its own column for resizes, to remember the width.
 * When the column is sortable, it also listens for header clicks, which switch the table's sort
 * column and direction, install a SyncEntryComparator and refresh the items.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TableColumn;

class SyncColumn implements ControlListener, SelectionListener {
	private final SyncOverviewColumn sortKey;
	private final boolean fixed;
	private final String title;
	private final int alignment;
	private final boolean sortable;

	private int size;
	private boolean visible;
	private TableColumn column;
	final SyncTableView tableView;

	SyncColumn(SyncTableView tableView, SyncOverviewColumn sortKey, boolean fixed, int size, String title,
			int alignment, boolean visible, boolean sortable) {
		this.tableView = tableView;
		this.sortKey = sortKey;
		this.fixed = fixed;
		this.size = size;
		this.title = title;
		this.alignment = alignment;
		this.visible = visible;
		this.sortable = sortable;
		if (visible) {
			createColumn();
		}
	}

	public SyncOverviewColumn getSortKey() {
		return sortKey;
	}

	private TableColumn createColumn() {
		// Calling this twice returns the existing column. setData lets code that holds only the
		// TableColumn reach this wrapper.
		if (column == null) {
			column = new TableColumn(tableView.table, SWT.NONE);
			column.setData(this);
			column.setText(title);
			column.setMoveable(true);
			column.setWidth(size);
			column.setResizable(!fixed);
			// A value of -1 keeps the platform's default alignment.
			if (alignment != -1) {
				column.setAlignment(alignment);
			}

			column.addControlListener(this);
			if (sortable) {
				column.addSelectionListener(this);
			}
		}
		return column;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Updates column visibility.
	 * 
	 * @param visible
	 *            True if the column should be visible, false to hide it
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
		if (visible) {
			createColumn();
		} else if (column != null) {
			column.removeControlListener(this);
			column.removeSelectionListener(this);
			column.dispose();
			// Clearing the field lets a later setVisible(true) build a fresh column at the
			// remembered size.
			column = null;

			// clear the image of the first remaining column
			TableColumn[] cols = tableView.table.getColumns();
			if (cols.length > 0) {
				cols[0].setImage(null);
			}
		}
	}

	@Override
	public void controlMoved(ControlEvent e) {
	}

	@Override
	public void controlResized(ControlEvent e) {
		if (column != null) {
			// keep track of column widths
			size = column.getWidth();
		}
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// Clicking the current sort column while it is UP flips it to DOWN; any other click,
		// including a third click on the same column, goes back to UP.
		int direction = SWT.UP;
		if (tableView.table.getSortColumn() == column && tableView.table.getSortDirection() == SWT.UP) {
			direction = SWT.DOWN;
		}

		tableView.table.setSortColumn(column);
		tableView.table.setSortDirection(direction);
		tableView.table.setLinesVisible(true);

		// install new comparator
		tableView.sorter = new SyncEntryComparator(sortKey, (direction == SWT.UP));

		tableView.refreshItems();
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent event) {
	}
}
