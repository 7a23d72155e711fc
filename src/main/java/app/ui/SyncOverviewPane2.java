/*
 * Builds and maintains an SWT tree of sync sources: folder rows with their sync tasks as children,
 * plus rows added straight from backup lists. The constructor creates the tree, wires a context
 * menu listener and a hover tooltip listener, loads the status icons, builds the columns and then
 * the menu. The two listeners read the tree and context menu fields directly, while column indexes
 * and status icons are exposed through package-level accessors. Rows are matched to their sources
 * by equals on the sync info stored as each item's data, and the pane frees its icons when the
 * tree is disposed.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

public class SyncOverviewPane2 implements DisposeListener {
    /**
     * Every column in either list needs an entry in COLUMN_WIDTHS, because createColumns unboxes
     * the looked-up width.
     */
    public static final List<SyncOverviewColumn> DEFAULT_COLUMNS;
    public static final List<SyncOverviewColumn> COMPACT_COLUMNS;
    /**
     * Minimum header widths in pixels; the header text width wins when it is larger.
     */
    private static final Map<SyncOverviewColumn, Integer> COLUMN_WIDTHS;
    final Tree tree;
    /**
     * Maps each column to its position in the tree as built by createColumns, so a column's index
     * can be found for whichever layout is in use.
     */
    private final Map<SyncOverviewColumn, Integer> columnIndexes = new HashMap<>();
    /**
     * Five icons, indexed in the order loadStatusIcons creates them and released in
     * widgetDisposed.
     */
    private ImageRef[] statusIcons;
    /**
     * Created once in the constructor; TreeMenuListener attaches it only when the right-click
     * lands on a row.
     */
    final ActionMenu contextMenu;

    static {
        // DEFAULT_COLUMNS gets all five columns in display order; COMPACT_COLUMNS leaves out name
        // and size.
        List<SyncOverviewColumn> list = DEFAULT_COLUMNS = new ArrayList<>(4);
        list.add(SyncOverviewColumn.NAME);
        list.add(SyncOverviewColumn.COMPUTER);
        list.add(SyncOverviewColumn.DIRECTION);
        list.add(SyncOverviewColumn.LOCAL_FOLDER);
        list.add(SyncOverviewColumn.SIZE);
        COMPACT_COLUMNS = new ArrayList<>(2);
        COMPACT_COLUMNS.add(SyncOverviewColumn.COMPUTER);
        COMPACT_COLUMNS.add(SyncOverviewColumn.DIRECTION);
        COMPACT_COLUMNS.add(SyncOverviewColumn.LOCAL_FOLDER);
        COLUMN_WIDTHS = new HashMap();
        COLUMN_WIDTHS.put(SyncOverviewColumn.NAME, Integer.valueOf(120));
        COLUMN_WIDTHS.put(SyncOverviewColumn.COMPUTER, Integer.valueOf(160));
        COLUMN_WIDTHS.put(SyncOverviewColumn.DIRECTION, Integer.valueOf(120));
        COLUMN_WIDTHS.put(SyncOverviewColumn.LOCAL_FOLDER, Integer.valueOf(280));
        COLUMN_WIDTHS.put(SyncOverviewColumn.SIZE, Integer.valueOf(60));
    }

    public SyncOverviewPane2(Composite parent, List<SyncOverviewColumn> list, BrowserContext browserContext, boolean enableSynchronization) {
        // SINGLE allows at most one selected row, and getSelectedNode and getSelectedSource read
        // only index 0 of the selection.
        this.tree = WidgetFactory.createTree(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
        this.tree.setHeaderVisible(true);
        this.tree.setLinesVisible(true);
        this.tree.setToolTipText(null);
        // The pane listens for the tree's disposal itself so it can release the status icons.
        this.tree.addDisposeListener(this);
        // context menu depends on the row under the cursor
        this.tree.addListener(SWT.MenuDetect, new TreeMenuListener(this));
        // error tooltips shown on hover, hidden on other events
        TreeTooltipListener treeTooltipListener = new TreeTooltipListener(this);
        this.tree.addListener(SWT.Dispose, treeTooltipListener);
        this.tree.addListener(SWT.KeyDown, treeTooltipListener);
        this.tree.addListener(SWT.MouseMove, treeTooltipListener);
        this.tree.addListener(SWT.MouseHover, treeTooltipListener);
        // Columns must exist before any rows are added, which the second constructor does only
        // after this one returns.
        loadStatusIcons();
        createColumns(list);
        this.contextMenu = new ActionMenu(this.tree.getShell(), browserContext);
        // The synchronization flag reaches the menu only through this one populateActions call.
        this.contextMenu.populateActions(enableSynchronization);
    }

    /**
     * Returns null unless the row's source is a BackupInfo with a recorded problem; the tooltip
     * listener shows a tip only for a non-null result.
     */
    static String getErrorStatus(SyncTreeItem syncTreeItem) {
        BackupInfo backupInfo = asBackupInfo(syncTreeItem);
        if (backupInfo != null) {
            Throwable problem = backupInfo.getProblem();
            if (problem != null) {
                return describeError(problem);
            }
        }
        return null;
    }

    private static String describeError(Throwable th) {
        // Falls back to toString when the throwable has no localized message, e.g. an exception
        // without a message yields the error label, a colon and its class name.
        return new StringBuilder().append(Messages.getString("SyncOverviewPane.status.error")).append(": ").append(th.getLocalizedMessage() == null ? th.toString() : th.getLocalizedMessage()).toString();
    }

    private static BackupInfo asBackupInfo(SyncTreeItem syncTreeItem) {
        Source syncInfo = syncTreeItem.getSyncInfo();
        if (syncInfo instanceof BackupInfo) {
            return (BackupInfo) syncInfo;
        }
        return null;
    }

    public SyncOverviewPane2(Composite parent, List<EntryNode> list, boolean enableSynchronization, BrowserContext browserContext) {
        // Always uses DEFAULT_COLUMNS; a lone root folder is expanded at once so its tasks are
        // visible.
        this(parent, DEFAULT_COLUMNS, browserContext, enableSynchronization);
        addRootItems(list);
        if (getTree().getItemCount() == 1) {
            getTree().getItem(0).setExpanded(true);
        }
    }

    private void addRootItems(List<EntryNode> list) {
        for (EntryNode addRootItem : list) {
            addRootItem(addRootItem);
        }
    }

    private void createColumns(List<SyncOverviewColumn> list) {
        // One GC on the tree measures every header text and is disposed after the loop, since SWT
        // graphics contexts hold native resources.
        GC gc = new GC(getTree());
        for (int i = 0; i < list.size(); i++) {
            SyncOverviewColumn syncOverviewColumn = list.get(i);
            // The recorded index is the list position, which matches the creation order of the
            // TreeColumns.
            getColumnIndexes().put(syncOverviewColumn, Integer.valueOf(i));
            TreeColumn treeColumn = new TreeColumn(getTree(), SWT.NONE);
            treeColumn.setText(syncOverviewColumn.getName());
            treeColumn.setWidth(computeColumnWidth(gc, syncOverviewColumn.getName(), COLUMN_WIDTHS.get(syncOverviewColumn).intValue()));
        }
        gc.dispose();
    }

    private int computeColumnWidth(GC gc, String str, int i) {
        // Adds 10 pixels of padding to the larger of text width and default, e.g. a 90-pixel
        // header text with default 120 gets width 130.
        return Math.max(gc.stringExtent(str).x, i) + 10;
    }

    private void loadStatusIcons() {
        // Each icon is obtained here and held until widgetDisposed releases it.
        this.statusIcons = new ImageRef[5];
        this.statusIcons[0] = new ResourceIcon("preferences/tick.png").obtain();
        this.statusIcons[1] = new ResourceIcon("NEWSTYLE/hourglass_16.png").obtain();
        this.statusIcons[2] = new ResourceIcon("misc/warning16.png").obtain();
        this.statusIcons[3] = new ResourceIcon("misc/error.png").obtain();
        this.statusIcons[4] = new ResourceIcon("perspective/sync.png").obtain();
    }

    public void setLayoutData(Object obj) {
        getTree().setLayoutData(obj);
    }

    public void addSelectionListener(SelectionListener selectionListener) {
        getTree().addSelectionListener(selectionListener);
    }

    public void addTreeListener(Listener listener) {
        getTree().addListener(SWT.MouseDoubleClick, listener);
    }

    public Source getSelectedNode() {
        // Returns null when nothing is selected or the selected row has no data.
        if (getTree().getSelectionCount() > 0) {
            TreeItem treeItem = getTree().getSelection()[0];
            if (treeItem.getData() != null) {
                return ((SyncTreeItem) treeItem.getData()).getSyncInfo();
            }
        }
        return null;
    }

    public EntryNode getSelectedSource() {
        if (getTree().getSelectionCount() > 0) {
            TreeItem treeItem = getTree().getSelection()[0];
            // Only a task row whose parent is a folder row yields a result, and it is the parent's
            // folder that is returned, not the task.
            if (treeItem.getData() != null && (treeItem.getData() instanceof SyncInfoTreeItem)) {
                TreeItem parentItem = treeItem.getParentItem();
                if (parentItem.getData() != null && (parentItem.getData() instanceof SyncFolderTreeItem)) {
                    return ((SyncFolderTreeItem) parentItem.getData()).getFolder();
                }
            }
        }
        return null;
    }

    public boolean containsNode(Source syncInfo) {
        return findItem(syncInfo) != null;
    }

    public void addRootItem(EntryNode folder) {
        // An ContentException stops the loop: the folder row keeps the children added so far and is
        // not redrawn.
        try {
            // The flag passed is whether the folder has an active task, the same test
            // refreshChildren uses for setDimmed.
            SyncFolderTreeItem syncFolderTreeItem =  new SyncFolderTreeItem(this, folder, FolderUtils.findActiveTask(folder) != null);
            Iterator<BackupInfo> it = FolderUtils.getSyncTasks(folder).iterator();
            while (it.hasNext()) {
                addChildItem(syncFolderTreeItem, it.next());
            }
            syncFolderTreeItem.scheduleRedraw();
            return;
        }
        catch (ContentException ex)
         {
        return;
        }

    }

    private void addNodeItem(Source source) {
        boolean sameOwner = false;
        try {
            // getInterfaces lists only interfaces the runtime class declares itself, so a class
            // inheriting BackupInfo from a superclass counts as not same owner. On ContentException
            // the flag stays false and the row is still added.
            sameOwner = ArrayUtil.contains(source.getClass().getInterfaces(), BackupInfo.class) ? ((BackupInfo) source).isSameOwner() : false;
        }
        catch (ContentException e) {
        }
        new SyncInfoTreeItem(this, source, sameOwner);
    }

    /**
     * Reconciles top-level rows with the given backups: rows whose source is in the list stay,
     * Source backups without a row go to addNodeItem, and rows whose source is absent are removed,
     * e.g. rows for A and B with backups [B, C] keep B, add C and remove A.
     */
    public void updateItems(List<BackupInfo> backups) {
        HashMap<Source, SyncTreeItem> map = new HashMap<>();
        TreeItem[] treeItems = this.tree.getItems();
        int i = treeItems.length;
        int j = 0;

        while(j < i) {
            TreeItem treeItem = treeItems[j];
            // Every top-level item must carry a SyncTreeItem as data; the map is keyed by its sync
            // info, so equal sources fall into one entry.
            SyncTreeItem syncItem = (SyncTreeItem)treeItem.getData();
            map.put(syncItem.getSyncInfo(), syncItem);
            ++j;
        }

        Iterator<BackupInfo> backupIterator = backups.iterator();

        while(backupIterator.hasNext()) {
            BackupInfo syncInfo = backupIterator.next();
            if (map.containsKey(syncInfo)) {
                map.remove(syncInfo);
            } else if (syncInfo instanceof Source) {
                addNodeItem((Source)syncInfo);
            }
        }

        // Whatever remains in the map had no matching backup in the list.
        Iterator staleIterator = map.values().iterator();

        while(staleIterator.hasNext()) {
            SyncTreeItem staleItem = (SyncTreeItem)staleIterator.next();
            staleItem.remove();
        }

    }

    private void addChildItem(SyncFolderTreeItem folderItem, BackupInfo backup) {
        // Only backups that are also Source get a row; ownership is asked only of syncable ones,
        // and a ContentException drops just this row.
        try {
            if (backup instanceof Source) {
                boolean sameOwner = false;
                if (((Source) backup).isSyncable()) {
                    sameOwner = backup.isSameOwner();
                }

                new SyncInfoTreeItem(this, folderItem, (Source) backup, sameOwner);
            }
            return;
        }
        catch (ContentException e) {
        return;
        }

    }

    /**
     * Looks up the folder among top-level rows only and does nothing when it is absent; tasks
     * already shown, matched by equals, are skipped and the rest appended.
     */
    public void refreshChildren(EntryNode folder) {
        // A ContentException anywhere ends the refresh, skipping the remaining tasks, the dim
        // update and the redraw.
        try {
            SyncTreeItem treeItem = this.findItem(folder);
            if (treeItem != null) {
                // The children are read once, before any new ones are added.
                TreeItem[] existing = treeItem.getItem().getItems();
                Iterator<BackupInfo> taskIterator = FolderUtils.getSyncTasks(folder).iterator();

                while(taskIterator.hasNext()) {
                    BackupInfo backupInfo = taskIterator.next();
                    boolean exists = false;
                    TreeItem[] treeItems = existing;
                    int i = existing.length;

                    for(int j = 0; j < i; ++j) {
                        TreeItem existingItem = treeItems[j];
                        // Every child of a folder row must carry a SyncInfoTreeItem as data,
                        // otherwise the cast throws ClassCastException.
                        SyncInfoTreeItem syncTreeItem = (SyncInfoTreeItem)existingItem.getData();
                        if (backupInfo.equals(syncTreeItem.getSyncInfo())) {
                            exists = true;
                            break;
                        }
                    }

                    if (!exists) {
                        // The row found for a folder must be a SyncFolderTreeItem for this cast to
                        // succeed.
                        this.addChildItem((SyncFolderTreeItem)treeItem, backupInfo);
                    }
                }
                BackupInfo activeTask = FolderUtils.findActiveTask(folder);
                // Dimming follows whether the folder has an active task now, and the redraw is
                // scheduled only after all children are added.
                treeItem.setDimmed(activeTask != null);
                treeItem.scheduleRedraw();
            }
            return;
        }
        catch (ContentException e) {
        return;
        }

    }

    @Override
    public void widgetDisposed(DisposeEvent disposeEvent) {
        // Releases each loaded icon, skipping null slots.
        ImageRef[] images = statusIcons;
        int length = images.length;

        for(int i = 0; i < length; ++i) {
            ImageRef image = images[i];
            if (image != null) {
                image.dispose();
                image = null;
            }
        }

    }

    /**
     * Linear scan of top-level items only, returning the first whose sync info equals source, or
     * null; nested task rows are not searched.
     */
    private SyncTreeItem findItem(Source source) {
        TreeItem[] treeItems = tree.getItems();
        int i = treeItems.length;

        for(int j = 0; j < i; ++j) {
            TreeItem treeItem = treeItems[j];
            SyncTreeItem item = (SyncTreeItem)treeItem.getData();
            if (source.equals(item.getSyncInfo())) {
                return item;
            }
        }

        return null;
    }

    Map<SyncOverviewColumn, Integer> getColumnIndexes() {
        return columnIndexes;
    }

    Tree getTree() {
        return tree;
    }

    /**
     * i must be 0 to 4, following the load order tick, hourglass, warning, error, sync.
     */
    ImageRef getStatusIcon(int i) {
        return statusIcons[i];
    }

    public void setEnabled(boolean enabled) {
        tree.setEnabled(enabled);
    }
}
