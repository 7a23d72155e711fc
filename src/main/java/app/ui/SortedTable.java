/*
 * Check-box table that lists groups followed by entries, with sortable columns and widths that
 * adapt to the table size. setItems copies the caller's lists, sorts them with one shared
 * RowComparator and rebuilds all rows. Header clicks reach sortByColumn through
 * ColumnSortListener, which re-sorts and rebuilds. A check-box click refreshes the affected items
 * and then rewrites every row. Column 0 is blank, column 1 holds the icon and columns from 2 on
 * hold labels, so label and comparator indexes are always 2 less than table column indexes.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class SortedTable implements ControlListener, DisposeListener, SelectionListener {
    private final Table table;
    /**
     * Per-column widths in pixels. A negative entry marks a column that shares the leftover width,
     * and null turns automatic sizing off.
     */
    private final int[] widths;
    private final List<SelectableGroup> groups;
    private final List<SelectableItem> entries;
    private final RowComparator sorter;

    public SortedTable(Composite parent, String[] sFirstColTexts, int[] columnWidths) {
        this.widths = columnWidths;
        groups = new ArrayList<SelectableGroup>();
        entries = new ArrayList<SelectableItem>();
        // A blank header is inserted in front, so the table gets one more column than there are
        // given texts.
        String[] sColTexts = ArrayUtil.insert(sFirstColTexts, 0, "", new String[sFirstColTexts.length + 1]);
        sorter = new RowComparator(0, true);
        table = WidgetFactory.createTable(parent, SWT.FULL_SELECTION | SWT.HIDE_SELECTION | SWT.BORDER | SWT.CHECK | SWT.MULTI);
        table.addControlListener(this);
        table.setLinesVisible(false);
        table.addSelectionListener(this);
        table.addDisposeListener(this);
        for (int i = 0; i < sColTexts.length; i++) {
            TableColumn column = new TableColumn(table, SWT.NONE);
            column.setText(sColTexts[i]);
        }
        updateColumnWidths();
    }

    public void setLayoutData(Object o) {
        table.setLayoutData(o);
    }

    @Override
    public void widgetSelected(SelectionEvent event_) {
        if (event_.detail == SWT.CHECK) {
            TableItem item = (TableItem) event_.item;
            if (item.getData() instanceof SelectableGroup) {
                SelectableGroup group = (SelectableGroup) item.getData();
                group.refresh();
                for (SelectableGroup group_ : groups) {
                    // A superset group that changed refreshes every other checked group. Any other
                    // group that changed refreshes only the other groups that are checked
                    // supersets.
                    if (group.isSuperSet() && !group_.equals(group) && group_.isChecked()) {
                        group_.refresh();
                    } else if (!group.isSuperSet() && !group_.equals(group) && group_.isSuperSet() && group_.isChecked()) {
                        group_.refresh();
                    }
                }
            } else if (item.getData() instanceof SelectableItem) {
                SelectableItem entry = (SelectableItem) item.getData();
                entry.refresh();
            }
            // Runs after any check change, so the icon, labels, colour and check state of all rows
            // are rewritten from their items, not just the clicked row.
            refresh();
        }
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
    }

    public Table getTable() {
        return table;
    }

    @Override
    public void controlMoved(ControlEvent event_) {
    }

    @Override
    public void controlResized(ControlEvent event_) {
        updateColumnWidths();
    }

    private void updateColumnWidths() {
        if (widths != null) {
            // The starting width depends on the preferences level: client width minus 27 at level
            // 1, otherwise the control width minus 20.
            int availableColumns = ((FacadeApplication.getService(Preferences.class).getLevel() == 1) ?
                (table.getClientArea().width - 27) :
                (table.getSize().x - 20));
            TableColumn[] columns = table.getColumns();
            int empty = 0;
            // Only columns that have an entry in widths are touched, and any further columns keep
            // their width.
            for (int i = 0; i < columns.length && i < widths.length; i++) {
                if (widths[i] >= 0) {
                    availableColumns -= widths[i];
                    columns[i].setWidth(widths[i]);
                } else {
                    ++empty;
                }
            }
            if (empty > 0) {
                // Leftover width is split evenly with integer division. 400 px minus fixed widths
                // 20, 24 and 100 leaves 256, which two negative columns would share at 128 each.
                availableColumns /= empty;
                for (int i = 0; i < columns.length && i < widths.length; i++) {
                    if (widths[i] < 0) {
                        columns[i].setWidth(availableColumns);
                    }
                }
            }
        }
    }

    public void setItems(List<SelectableGroup> groups_, List<SelectableItem> entries_) {
        groups.clear();
        groups.addAll(groups_);
        entries.clear();
        entries.addAll(entries_);
        // Sorting happens before the rebuild, and rebuildItems adds all groups before all entries,
        // so the two lists are never interleaved.
        sortItems();
        rebuildItems();
    }

    private void rebuildItems() {
        table.removeAll();
        for (SelectableGroup item : groups) {
            addItem(item);
        }
        for (SelectableItem item : entries) {
            addItem(item);
        }
        // After a rebuild the table scrolls to the first checked row, if there is one.
        showCheckedItem();
    }

    private void showCheckedItem() {
        for (TableItem item : table.getItems()) {
            if (item.getChecked()) {
                table.showItem(item);
                break;
            }
        }
    }

    private void sortItems() {
        // Each setItems call resets sorting to the first label column but keeps the current
        // direction.
        sorter.setColumn(0);
        int i = 8;
        // sorting is retried a few times if the comparator reports an inconsistent order
        while (i-- > 0) {
            try {
                Collections.sort(groups, sorter);
                Collections.sort(entries, sorter);
                break;
            } catch (IllegalArgumentException iae) {
            }
        }
        // The sort indicator moves only if a sort column is already set, as enableSorting does.
        // The direction is set either way.
        if (table.getSortColumn() != null) {
            table.setSortColumn(table.getColumn(sorter.getColumn() + 2));
        }
        table.setSortDirection(sorter.isAscending() ? SWT.UP : SWT.DOWN);
    }

    private void addItem(SelectableItem item) {
        TableItem row = new TableItem(table, SWT.NONE);
        // Disabled items are drawn in the theme's muted text colour; enabled ones get the default
        // colour by passing null.
        row.setImage(1, item.getIcon());
        for (int i = 2; i < table.getColumnCount(); i++) {
            row.setText(i, item.getLabel(i - 2));
        }
        row.setData(item);
        row.setChecked(item.isChecked());
        row.setForeground(item.isEnabled() ? null : FacadeApplication.getRootApp().getTheme().getMutedText());
    }

    public void refresh() {
        for (TableItem row : table.getItems()) {
            // Every row's data is cast to SelectableItem, so SelectableGroup must be a SelectableItem for
            // this cast to hold on group rows.
            SelectableItem item = (SelectableItem) row.getData();
            row.setImage(1, item.getIcon());
            for (int i = 2; i < table.getColumnCount(); i++) {
                row.setText(i, item.getLabel(i - 2));
            }
            row.setForeground(item.isEnabled() ? null : FacadeApplication.getRootApp().getTheme().getMutedText());
            row.setChecked(item.isChecked());
        }
    }

    public void enableSorting(IndexCallback callback) {
        table.setHeaderVisible(true);
        table.setSortColumn(table.getColumn(sorter.getColumn() + 2));
        for (int i = 2; i < table.getColumnCount(); i++) {
            table.getColumn(i).addSelectionListener(new ColumnSortListener(this, i - 2, callback));
        }
    }

    final void sortByColumn(int index_) {
        if (sorter.getColumn() == index_) {
            // Clicking the current sort column toggles the direction. Clicking another column
            // keeps the direction and only switches the column.
            sorter.setAsc(!sorter.isAscending());
        } else {
            sorter.setColumn(index_);
        }
        table.setSortColumn(table.getColumn(index_ + 2));
        table.setSortDirection(sorter.isAscending() ? SWT.UP : SWT.DOWN);
        Collections.sort(groups, sorter);
        Collections.sort(entries, sorter);
        // Recreates all rows in the new order and scrolls again to the first checked row.
        rebuildItems();
    }

    public void commit() {
        // Calls prepare on each row's item in table order, which is the sorted groups followed by
        // the sorted entries.
        TableItem[] rows = table.getItems();
        for (int i = 0; i < rows.length; i++) {
            ((SelectableItem) rows[i].getData()).prepare();
        }
    }

    @Override
    public void widgetDisposed(DisposeEvent event_) {
        // Disposing the table disposes every group and entry last passed in through setItems.
        disposeItems();
    }

    private void disposeItems() {
        for (SelectableGroup group : groups) {
            group.dispose();
        }
        for (SelectableItem entry : entries) {
            entry.dispose();
        }
    }
}
