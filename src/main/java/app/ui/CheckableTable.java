/*
 * Keeps an SWT check table in step with a list of ContactRow models, including an optional leading
 * first row whose mark stands for the whole group. setItems fills and enables the table, refresh2
 * redraws cells from the models, and sortByColumn reorders the stored list and rebuilds the items.
 * The helper listeners call back into toggleCheck, handleDetailClick and onItemChecked. Each check
 * change tells the Switchable whether any row is checked.
 */
package app.ui;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class CheckableTable extends SelectionAdapter implements RefreshListener2, ControlListener {

	final Table table;
	private final TableColumn[] columns;
	private final Switchable checkStateListener;
	private int[] widths;
	/**
	 * Kept by reference, so sortByColumn reorders the caller's list in place.
	 */
	private List<? extends ContactRow> rows;
	private SortComparator sorter;
	/**
	 * Null with the short constructor, which turns detail clicks off.
	 */
	private BrowserContext loader;

	public CheckableTable(Composite parent, int style,
			Switchable checkStateListener, BrowserContext loader,
			int numberColumns, boolean clickListener) {
		this(parent, style, checkStateListener, numberColumns, clickListener);
		this.loader = loader;
	}

	public CheckableTable(Composite parent, int style,
			Switchable checkStateListener, int numberColumns,
			boolean clickListener) {
		this.checkStateListener = checkStateListener;
		table = WidgetFactory.createTable(parent, style | SWT.CHECK
				| SWT.FULL_SELECTION | SWT.SINGLE);
		sorter = new SortComparator(1, true);
		table.addControlListener(this);

		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		table.setLayoutData(data);
		table.setLinesVisible(false);

		table.addSelectionListener(this);

		columns = new TableColumn[numberColumns];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = new TableColumn(table, SWT.NONE);
		}

		table.setHeaderVisible(true);
		table.setEnabled(false);

		// The same flag enables the hand cursor and the detail-click test in CheckClickListener.
		if (clickListener) {
			addCursorListener();
		}
		addCheckClickListener(clickListener);
		// Cells with images skip native drawing and get their image drawn by ImageCellPainter.
		table.addListener(SWT.EraseItem, new ImageItemEraseFilter(this));
		table.addListener(SWT.PaintItem, new ImageCellPainter(this));
	}

	private void addCheckClickListener(boolean check) {
		table.addMouseListener(new CheckClickListener(this, check));
	}

	/**
	 * Acts only if the click lies inside one of the row's columns. On the first row, every enabled
	 * row takes the opposite of the first row's current mark. On another enabled row the mark
	 * flips, and row 0, if it is first, ends checked only when every enabled row after it is
	 * checked. For example, rows first, A checked, B disabled leave row 0 checked.
	 */
	final void toggleCheck(MouseEvent event, TableItem[] items, TableItem item) {
		if (!((ContactRow) item.getData()).isEnabled()) {
			item.setChecked(false);
			return;
		}
		for (int i = 0; i < columns.length; i++) {
			if (item.getBounds(i).contains(event.x, event.y)) {
				boolean checked = item.getChecked();
				ContactRow model = (ContactRow) item.getData();
				if (model.isFirst() && model.isEnabled()) {
					for (TableItem ti : items) {
						if (((ContactRow) ti.getData()).isEnabled()) {
							ti.setChecked(!checked);
						}
					}
					return;
				}

				if (model.isEnabled()) {
					item.setChecked(!checked);
					if (((ContactRow) items[0].getData()).isFirst()) {
						boolean firstChecked = true;
						for (int j = 1; j < items.length; j++) {
							if (((ContactRow) items[j].getData()).isEnabled()
									&& !items[j].getChecked()) {
								firstChecked = false;
							}
						}

						items[0].setChecked(firstChecked);
					}
				} else if (!model.isEnabled()) {
					item.setChecked(false);
				}
				return;
			}
		}
	}

	/**
	 * Any checked item, the first row included, reports true. With no listener nothing happens.
	 */
	private void notifyCheckedState() {
		if (checkStateListener != null) {
			TableItem[] items = table.getItems();
			for (TableItem ti : items) {
				if (ti.getChecked()) {
					checkStateListener.onToggle(true);
					return;
				}
			}
			checkStateListener.onToggle(false);
		}
	}

	/**
	 * Any click in the last column with a loader set returns true, even when no browser opens, so
	 * the caller skips the toggle.
	 */
	boolean handleDetailClick(MouseEvent event, TableItem item) {
		int lastColumn = table.getColumnCount() - 1;
		if (item.getBounds(lastColumn).contains(event.x, event.y)
				&& loader != null) {
			if (item.getData() instanceof FriendSearchRow) {
				FriendSearchRow contactModel = (FriendSearchRow) item.getData();
				SortableTable tableModel = contactModel.getModel();
				try {
					new BrowserLauncher(loader.getHost(),
							tableModel.getTableModel()).show(true);
				} catch (ContentException e) {
					new ErrorDialog2(table.getShell(), new UserException(
							e)).open();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();

				}
			}
			return true;
		}
		return false;
	}

	private void addCursorListener() {
		table.addMouseMoveListener(new CheckCursorListener(this));
	}

	public void onDataChanged() {
	}

	@Override
	public void controlMoved(ControlEvent e) {
	}

	@Override
	public void controlResized(ControlEvent e) {
		layoutColumns();
	}

	public void addColumnSortListeners() {
		for (int i = 0; i < table.getColumnCount(); i++) {
			final int column = i;
			table.getColumn(column).addSelectionListener(
					new ColumnSortListener3(this, column));
		}
	}

	/**
	 * Needs rows from setItems. The current column flips direction, and any other column starts
	 * ascending. For example, column 1 ascending, a click on 1 gives descending, then a click on 2
	 * gives column 2 ascending.
	 */
	final void sortByColumn(int column) {
		boolean sort = column == this.sorter.getColumn() ? !this.sorter
				.isAscending() : true;
		this.sorter = new SortComparator(column, sort);

		Collections.sort(rows, sorter);
		refillTable();
		table.setSortColumn(table.getColumn(this.sorter.getColumn()));
		table.setSortDirection(this.sorter.isAscending() ? SWT.UP : SWT.DOWN);
	}

	/**
	 * Check marks come back from each row's isChecked, so the models must be current.
	 */
	private void refillTable() {
		table.removeAll();
		for (ContactRow row : rows) {
			addItem(row, row.isChecked());
		}

		refresh2();
	}

	/**
	 * The width left is the client area minus 27 at level 1, else the table width minus 20.
	 * Non-negative entries are fixed widths taken from it, and the rest is split by integer
	 * division among the negative entries. For example, 600 with 120, -1, 80, -1 leaves 400, so
	 * each negative column gets 200.
	 */
	private void layoutColumns() {
		if (widths != null) {
			Preferences userModel = FacadeApplication
					.getService(Preferences.class);
			byte level = userModel.getLevel();

			int length = level == 1 ? table
					.getClientArea().width - 27 : table.getSize().x - 20;
			TableColumn[] cols = table.getColumns();

			int unresized = 0;
			for (int i = 0; i < cols.length && i < widths.length; i++) {
				if (widths[i] >= 0) {
					length -= widths[i];
					cols[i].setWidth(widths[i]);
				} else {
					unresized++;
				}
			}

			if (unresized > 0) {
				length /= unresized;
				for (int i = 0; i < cols.length && i < widths.length; i++) {
					if (widths[i] < 0) {
						cols[i].setWidth(length);
					}
				}
			}
		}
	}

	/**
	 * A null list leaves the table unchanged. Only headers up to the shorter of the two arrays are
	 * set. Disabled rows end unchecked whatever defaultChecked says.
	 */
	public void setItems(List<? extends ContactRow> items, String[] header,
			int[] widths, boolean defaultChecked) {
		if (items != null) {
			table.removeAll();
			setColumnWidths(widths);
			for (int i = 0; i < columns.length && i < header.length; i++) {
				columns[i].setText(header[i]);
			}

			TableItem item;
			for (ContactRow row : items) {
				item = addItem(row, defaultChecked);
				if (row.isFirst()) {
					FontRegistry fontType = FontRegistry.getInstance();
					item.setFont(fontType.getBoldFont());
				}
				if (!row.isEnabled()) {
					item.setChecked(false);
				}
			}

			layoutColumns();
			this.rows = items;
			// Fills the cells of the items created above.
			refresh2();

			// New rows come in caller order, so the old sort indicator is cleared.
			table.setSortColumn(null);
			table.setSortDirection(SWT.NONE);
			table.setEnabled(true);
			table.setHeaderVisible(true);
			table.getParent().layout(true);
		}
	}

	/**
	 * The array is kept by reference, and the extra 20 pixels for the check box, at any level but
	 * 1, go into it in place.
	 */
	private void setColumnWidths(int[] widths) {
		this.widths = widths;
		Preferences preferences = FacadeApplication
				.getService(Preferences.class);
		byte level = preferences.getLevel();
		boolean normal = (level != 1);

		// widen the first column when the table shows check boxes
		if (this.widths != null && this.widths.length > 0 && normal
				&& (table.getStyle() & SWT.CHECK) == SWT.CHECK) {
			this.widths[0] += 20;
		}
	}

	/**
	 * An item whose cells throw FriendLookupException is disposed, which removes it and fires the
	 * row's dispose listener.
	 */
	@Override
	public void refresh2() {
		TableItem[] items = table.getItems();
		for (TableItem item : items) {
			try {
				updateItem(item);
			} catch (FriendLookupException e) {
				item.dispose();
			}
		}
	}

	/**
	 * Values other than String or ImageRef leave the cell untouched. Enabled rows keep whatever
	 * colour they had.
	 */
	private void updateItem(TableItem item) throws FriendLookupException {
		ContactRow model = (ContactRow) item.getData();
		for (int i = 0; i < columns.length; i++) {
			Object o = model.getCell(i);
			if (o instanceof String) {
				item.setText(i, (String) o);
			} else if (o instanceof ImageRef) {
				item.setImage(i, ((ImageRef) o).getImage());
			}
		}
		if (!model.isEnabled()) {
			item.setForeground(FacadeApplication.getRootApp().getTheme().getMutedText());
		}
	}

	/**
	 * The row becomes the item's data and dispose listener, and gets this table as its refresh
	 * listener.
	 */
	private TableItem addItem(ContactRow row, boolean defaultChecked) {
		TableItem item = new TableItem(table, SWT.NONE);
		item.setChecked(defaultChecked);

		item.addDisposeListener(row);
		item.setData(row);

		row.setListener(this);

		return item;
	}

	public TableItem[] getItems() {
		return table.getItems();
	}

	public GridData getLayoutData() {
		return (GridData) table.getLayoutData();
	}

	/**
	 * called when a table item is selected or its check box is toggled
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		// e.item may be null, and then only the checked state is reported.
		onItemChecked((TableItem) e.item);
	}

	/**
	 * The widget mark is copied into the model first, and a disabled row's mark is then cleared.
	 * The first row pushes its mark to every model and every enabled row. Another row passes its
	 * state to row 0's model. Unchecking it unchecks a first row 0, while checking it recomputes
	 * row 0 as in toggleCheck.
	 */
	final void onItemChecked(TableItem item) {
		if (item != null) {
			ContactRow model = (ContactRow) item.getData();
			model.setChecked(item.getChecked());

			// check if item can be checked
			if (!model.isEnabled()) {
				item.setChecked(false);
			} else {
				boolean checked = item.getChecked();
				TableItem[] items = table.getItems();
				if (model.isFirst()) {
					// check all rows if it's the first item
					for (TableItem ti : items) {
						ContactRow tiContact = (ContactRow) ti.getData();
						tiContact.setChecked(checked);
						if (tiContact.isEnabled()) {
							ti.setChecked(checked);
						}
					}
				} else {// if it's another row set the first row's checked mark
					ContactRow firstContact = (ContactRow) table.getItem(0)
							.getData();
					firstContact.setChecked(item.getChecked());

					if (!item.getChecked() && firstContact.isFirst()) {
						// unchecking a filed item causes uncheck the first
						// item
						// and logically the whole group
						table.getItem(0).setChecked(false);
					} else if (((ContactRow) items[0].getData()).isFirst()) {
						boolean firstChecked = true;
						for (int j = 1; j < items.length; j++) {
							if (((ContactRow) items[j].getData()).isEnabled()
									&& !items[j].getChecked()) {
								firstChecked = false;
							}
						}

						items[0].setChecked(firstChecked);
					}
				}
			}
		}
		notifyCheckedState();
	}

	@Override
	public boolean isDisposed() {
		return table.isDisposed();
	}

	@Override
	public Control getControl() {
		return table;
	}

	public int getSize() {
		return table.getItemCount();
	}

	public void startUpdate() {
		table.setEnabled(false);
	}
}
