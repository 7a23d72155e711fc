package app.ui;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Table view for a set of sync items.
 *
 */
public class SyncTableView implements DisposeListener {

    /**
     * Package-visible so the table listener classes can log through it.
     */
    static final Logger log = LoggerFactory.getLogger(SyncTableView.class);

    /**
     * Package-visible because TableEventFilter and UploadProgressPainter read its columns.
     */
    Table table;

    /**
     * Icon cache for the status values.
     */
    private ImageRef[] statusIcons;

    /**
     * The data source for the table items.
     */
    private final EntrySource<SyncOverviewItem> source;

    /**
     * Internal list of currently shown items.
     */
    private final List<SyncOverviewItem> shownItems;

    /**
     * The comparator for sorting the table entries.
     */
    SyncEntryComparator sorter = new SyncEntryComparator(
            SyncOverviewColumn.NAME, true);

    /**
     * The colors to be used for custom drawing in the table.
     */
    private final ColorCache palette;

    /**
     * The backup specific context menu.
     */
    final BackupContextMenu contextMenu;
    /**
     * Creation order equals the table's column indices, which updateRow walks by position.
     */
    private final List<SyncColumn> columns = new ArrayList<SyncColumn>();
    private int progressColumnWidth;

    /**
     * Constructor.
     *
     * @param parent    composite parent for creating widgets
     * @param palette   color cache for custom drawing
     * @param source    data source for the view
     * @param hideShareAction hide the online share option
     */
    public SyncTableView(Composite parent, ColorCache palette, EntrySource<SyncOverviewItem> source, boolean hideShareAction) {
        this.palette = palette;
        this.source = source;
        this.shownItems = new ArrayList<SyncOverviewItem>();

        loadIcons();
        createTable(parent);
        // Needs the table's shell, so it must come after createTable.
        contextMenu = new BackupContextMenu(table.getShell(), source.getOptions());
        contextMenu.createActions(hideShareAction);
    }

    private void createTable(Composite parent) {
        // Single selection: refreshItems remembers and restores only the first selected row.
        table = WidgetFactory.createTable(parent, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        table.addDisposeListener(this);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        table.setToolTipText(null);

        // Used only to measure header and sample texts for the column widths. It is disposed once
        // the last column has been measured.
        GC gc = new GC(table);

        // Suppresses the default foreground drawing in the upload progress column.
        table.addListener(SWT.EraseItem, new TableEventFilter(this));

        // Draws the upload progress cells whose default text drawing TableEventFilter suppresses.
        table.addListener(SWT.PaintItem, new UploadProgressPainter(this));

        // menuPopup gets one check item per column to toggle its visibility. Both menus are
        // disposed together with the table.
        final Menu menuPopup = new Menu(table.getShell(), SWT.POP_UP);
        final Menu menuColumns = new Menu(table.getShell(), SWT.POP_UP);
        table.addListener(SWT.MenuDetect, new TableContextMenuListener(this, menuPopup));
        table.addDisposeListener(new MenuDisposeListener(this, menuPopup, menuColumns));

        // 24 * 3600 * 1000 = 86,400,000 ms, which fits in an int. The timestamp from one day ago
        // serves as a sample for the width of the date columns.
        String yesterday = Formatter.formatTimestamp(System.currentTimeMillis() - 24 * 3600 * 1000);

        columns.add(new SyncColumn(this, SyncOverviewColumn.STATUS, true, 40, "", SWT.CENTER, true, false));
        columns.add(new SyncColumn(this, SyncOverviewColumn.NAME, false, columnWidth(gc, SyncOverviewColumn.NAME.getName(), 120), SyncOverviewColumn.NAME.getName(), -1, true, true));
        columns.add(new SyncColumn(this, SyncOverviewColumn.LOCAL_FOLDER, false, columnWidth(gc, SyncOverviewColumn.LOCAL_FOLDER.getName(), 320), SyncOverviewColumn.LOCAL_FOLDER.getName(), -1, true, true));
        columns.add(new SyncColumn(this, SyncOverviewColumn.SIZE, false, columnWidth(gc, SyncOverviewColumn.SIZE.getName(), 70), SyncOverviewColumn.SIZE.getName(), -1, true, false));
        columns.add(new SyncColumn(this, SyncOverviewColumn.LAST_COMPLETION, false, textWidth(gc, SyncOverviewColumn.LAST_COMPLETION.getName(), yesterday), SyncOverviewColumn.LAST_COMPLETION.getName(), -1, true, false));
        
        // make the upload progress column larger when there is a lot of text
        // e.g. when switching a language
        if (Messages.getString("ViewFile.prep").length() > SyncOverviewColumn.UPLOAD_PROGRESS.getName().length()) {
            // Compares character counts, not pixels. The longer of the two strings sets the width,
            // with a minimum of 10 px.
            progressColumnWidth = columnWidth(gc, Messages.getString("ViewFile.prep"), 10);
        } else {
            progressColumnWidth = columnWidth(gc, SyncOverviewColumn.UPLOAD_PROGRESS.getName(), 10);
        }
        columns.add(new SyncColumn(this, SyncOverviewColumn.UPLOAD_PROGRESS, true, progressColumnWidth, SyncOverviewColumn.UPLOAD_PROGRESS.getName(), -1, true, false));
        columns.add(new SyncColumn(this, SyncOverviewColumn.COMPUTER, false, columnWidth(gc, SyncOverviewColumn.COMPUTER.getName(), 120), SyncOverviewColumn.COMPUTER.getName(), -1, false, true));
        columns.add(new SyncColumn(this, SyncOverviewColumn.INTERVAL, false, columnWidth(gc, SyncOverviewColumn.INTERVAL.getName(), 70), SyncOverviewColumn.INTERVAL.getName(), -1, false, true));
        columns.add(new SyncColumn(this, SyncOverviewColumn.NEXT_SYNC, false, textWidth(gc, SyncOverviewColumn.NEXT_SYNC.getName(), yesterday), SyncOverviewColumn.NEXT_SYNC.getName(), -1, false, false));

        gc.dispose();

        // Runs after all columns exist. Each check item mirrors the column's current visibility.
        for (final SyncColumn column : columns) {
            final MenuItem item = new MenuItem(menuPopup, SWT.CHECK);
            item.setText(column.getSortKey().getName());
            item.setSelection(column.isVisible());
            item.addListener(SWT.Selection, new ColumnVisibilityListener(this, column, item));
        }
    }

    /**
     * Loads the status icons.
     */
    private void loadIcons() {
        // Indices used by updateStatus: 0 = ok, 1 = processing, 2 = warning, 3 = error.
        statusIcons = new ImageRef[5];
        statusIcons[0] = new ResourceIcon("preferences/tick.png").obtain();
        statusIcons[1] = new ResourceIcon("NEWSTYLE/hourglass_16.png").obtain();
        statusIcons[2] = new ResourceIcon("misc/warning16.png").obtain();
        statusIcons[3] = new ResourceIcon("misc/error.png").obtain();
        statusIcons[4] = new ResourceIcon("perspective/backup.png").obtain();
    }

    /**
     * Returns the sufficient width for the column title text and a sample value.
     *
     * @param gc              the graphics context to calculate the size
     * @param name            the text to check for
     * @param valueDateString the sample value whose width is the minimum
     * @return a certain width
     */
    private int textWidth(GC gc, String name, String valueDateString) {
        // The sample's pixel width becomes the minimum. For example, a 110 px date and an 80 px
        // header give 120.
        return columnWidth(gc, name, gc.stringExtent(valueDateString).x);
    }

    /**
     * Returns the sufficient width for the column title text and indicator.
     *
     * @param gc     the graphics context to calculate the size
     * @param name   the text to check for
     * @param minimum the minimum size for the column
     * @return a certain width
     */
    private int columnWidth(GC gc, String name, int minimum) {
        // Adds 10 px of padding to the wider of the header and the minimum. For example, an 85 px
        // header with minimum 120 gives 130; a 150 px header gives 160.
        return Math.max(gc.stringExtent(name).x, minimum) + 10;
    }

    /**
     * Updates the status column.
     *
     * @param item   the parent table item
     * @param backupInfo the backup status to evaluate
     * @param column the column index
     */
    private void updateStatus(TableItem item, BackupInfo backupInfo, int column) {
        // pick the status icon: processing, error, warning or ok
        int idx;
        // Precedence: processing, then a problem, then the last status. Any other case, such as
        // never run or no status, shows the error icon.
        if (backupInfo.isProcessing()) {
            idx = 1;
        } else if (backupInfo.getProblem() != null) {
            idx = 3;
        } else if (backupInfo.getLastExecution() != null && backupInfo.getStatus() != null) {
            SyncStatus   status          = backupInfo.getStatus();
            long         errorCount      = status.getPendingCount();

            if (!status.isSuccessful()) {
                // A failed run with no pending items shows the error icon; one with pending items
                // shows the warning icon.
                if (errorCount == 0) {
                    idx = 3;
                } else {
                    idx = 2;
                }
            } else {
                idx = 0;
            }
        } else {
            idx = 3;
        }

        item.setText(column, "");
        // Backups of another owner get the disabled variant of the same icon.
        item.setImage(column, backupInfo.isSameOwner() ? statusIcons[idx].getImage() : statusIcons[idx].getDisabledImage());
        // Repacks the column after the icon is set.
        table.getColumn(column).pack();
    }

    /**
     * Updates the specified row from the specified backup status.
     *
     * @param item   the parent table item
     * @param backup the backup status to evaluate
     * @param column the column to set the cell's value
     * @param index  the column index
     */
    private void updateCell(TableItem item, BackupInfo backup, TableColumn column, int index) {
        // Row updates can arrive after the table is gone; this returns without touching it.
        if (table.isDisposed()) return;

        String text = null;

        // Backups that are not a Source always count as accessible.
        boolean accessible = true;
        Source source = null;
        if (backup instanceof Source) {
            source = (Source) backup;
            accessible = source.isAccessible();
        }

        if(accessible) {
            try {
                // Requires every column's data to be a SyncColumn. The cell is chosen by sort key,
                // not by position.
                switch (((SyncColumn) column.getData()).getSortKey()) {
                    case NAME:
                        text = backup.getLocationName();
                        break;
                    case COMPUTER:
                        text = backup.getDescription();
                        break;
                    case LOCAL_FOLDER:
                        text = backup.getSourceName();
                        if (!backup.isSameOwner() || text == null) {
                            // Sets the foreground of the whole row: inactive color for a foreign
                            // backup or one without a local folder, otherwise the default.
                            item.setForeground(FacadeApplication.getRootApp().getTheme().getMutedText());
                        } else {
                            item.setForeground(null);
                        }
                        break;
                    case LAST_COMPLETION:
                        try {
                            Calendar cal = backup.getLastExecution();
                            // A backup that has never run shows the translated "Never" text.
                            text = cal == null ? Messages.getString("BackupPropertiesFacade.Never") : Formatter.formatFullDateTime(cal.getTimeInMillis());
                        } catch (ContentException e) {
                            text = "...";
                        }
                        break;
                    case INTERVAL:
                        text = backup.getFrequency().getName();
                        break;
                    case NEXT_SYNC:
                        text = Formatter.formatTimestamp(backup.getNextExecution().getTimeInMillis());
                        break;
                    case SIZE:
                        SyncStatus status = backup.getStatus();
                        // Zero when there is no status
                        if (status == null) {
                            // A missing status shows as a formatted size of 0.
                            text = Formatter.formatSize(0.0);
                            break;
                        }
                        long totalByteCount = status.getBytes();
                        // A negative byte count shows "..." instead of a size.
                        if (totalByteCount < 0) {
                            text = "...";
                        } else {
                            text = Formatter.formatSize(totalByteCount);
                        }
                        break;
                    case STATUS:
                        // Leaves text null, so this cell's text is set only inside updateStatus.
                        updateStatus(item, backup, index);
                        break;
                    case UPLOAD_PROGRESS:
                        // Not painted by SWT: the foreground is suppressed for this column and
                        // UploadProgressPainter draws the cell instead.
                        text = Long.toString(System.currentTimeMillis());
                }
            } catch (ContentException e) {
                text = "...";
            }
        } else {
            // Inaccessible sources show only the owner's name in the name column; every other cell
            // is cleared.
            switch (((SyncColumn) column.getData()).getSortKey()) {
                case NAME:
                    if (source != null) {
                        StorageNode user = (StorageNode) source.getModel().lookup(source.getOwner());
                        try {
                            text = Messages.getString("SyncInfoTreeElement.user", user.getDisplayName());
                        } catch (ContentException itemException) {
                            text = "...";
                        }
                    } else {
                        text = "...";
                    }
                    break;
                default:
                    text = "";
            }
        }
        // A null text leaves the cell's previous text untouched.
        if (text != null) {
            item.setText(index, text);
        }
    }

    /*****************************************
     * DisposeListener
     *****************************************/

    @Override
    public void widgetDisposed(DisposeEvent e) {
        // Releases the cached status images when the table is disposed.
        for (ImageRef statusIcon : statusIcons) {
            if (statusIcon != null) {
                statusIcon.dispose();
                statusIcon = null;
            }
        }
    }

    /**
     * Adds the listener to the collection of listeners who will be notified
     * when the control's selection changes, by sending it one of the messages
     * defined in the <code>SelectionListener</code> interface.
     * <p>
     * <code>widgetSelected</code> is called when the selection changes.
     * <code>widgetDefaultSelected</code> is typically called when an item is
     * double-clicked.
     *
     * @param listener the listener which should be notified when the control's
     *                 selection changes
     */
    public void addSelectionListener(SelectionListener listener) {
        table.addSelectionListener(listener);
    }

    /**
     * Sets the layout data for this control. Layout data is an object that is
     * associated with a control by a layout.
     * <p>
     * The default is <code>null</code>. If you set the layout data without
     * also setting a layout for the parent composite, the layout data will
     * have no effect.
     */
    public void setLayoutData(Object object) {
        table.setLayoutData(object);
    }

    /**
     * Enables the receiver if the argument is true, and disables it otherwise.
     * A disabled control is typically not selectable from the user interface
     * and draws with an inactive or "grayed" look.
     *
     * @param enabled the new enabled state
     */
    public void setEnabled(boolean enabled) {
        table.setEnabled(enabled);
    }

    /**
     * Refresh the items managed by the source data list.
     */
    public void refreshItems() {
        // Sorting a copy leaves the source's own list order untouched and lets the list be
        // compared with shownItems.
        List<SyncOverviewItem> current = new ArrayList<SyncOverviewItem>(source.getItems());
        try {
            // If sorting fails, current is used in whatever order it has at that point.
            ListSorter.sort(current, sorter);
        } catch (ContentException ignore) {
            // treat just like unsorted
        }

        // update only when the table exists and the data changed
        if (table.isDisposed() || current.equals(shownItems)) return;

        // The selection is remembered by its data object and restored by equals after the rows are
        // rebuilt.
        SyncOverviewItem lastSelected = null;
        TableItem[] selection = table.getSelection();
        if (selection.length > 0) {
            lastSelected = (SyncOverviewItem) selection[0].getData();
        }
        table.removeAll();
        for (SyncOverviewItem item : current) {
            // createItem inserts at index 0, so the table shows current in reverse order.
            TableItem tableItem = createItem(item);
            if (tableItem != null && item.equals(lastSelected)) {
                table.setSelection(tableItem);
            }
        }
        // Updated only after a rebuild, so the next call skips the work when nothing has changed.
        shownItems.clear();
        shownItems.addAll(current);
        if (table.getSelection().length == 0) {
            // need to do this in order to initialize the context menu
            // this can be empty if an older selection is gone (removed)
            table.notifyListeners(SWT.Selection, new Event());
        }
    }

    /**
     * Returns null when the table is disposed; callers must check before using the row.
     */
    private TableItem createItem(SyncOverviewItem item) {
        if (table.isDisposed()) {
            return null;
        }
        final TableItem tableItem = new TableItem(table, SWT.NONE, 0);
        tableItem.setData(item);
        tableItem.setForeground(palette.getHighlightColor());
        // Keeps this row in step with later changes to the item.
        item.setListener(new TableRowRefresher(this, tableItem, item));
        updateRow(tableItem, item);
        return tableItem;
    }

    /**
     * Updates all contents for the whole table.
     */
    final void refreshAllRows() {
        // Assumes every row's data is a SyncOverviewItem, as set in createItem.
        for (TableItem tableItem : table.getItems()) {
            updateRow(tableItem, (SyncOverviewItem) tableItem.getData());
        }
    }

    /**
     * Updates the contents of the given row.
     *
     * @param tableItem the table row
     * @param item       the corresponding data row
     */
    final void updateRow(TableItem tableItem, SyncOverviewItem item) {
        TableColumn[] columns = table.getColumns();
        for (int index = 0; index < columns.length; index++) {
            TableColumn column = columns[index];
            // Passes the position within getColumns() as the cell index.
            updateCell(tableItem, item.getBackup(), column, index);
        }
    }
}
