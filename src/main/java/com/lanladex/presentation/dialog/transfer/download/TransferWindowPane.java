/*
 * Shows a window of transfers as a multi-select table with a context menu, with a column of action
 * buttons on its right. The constructor ties itself to the ErrorRequest passed in: it registers as
 * its listener and reads the sort column, settings and shell size limits from it. It then builds
 * the buttons and the table, schedules a first update and sets the button states. Which buttons
 * and menu entries appear depends on whether the manager is an UploadWindow or a DownloadsWindow.
 * Helper classes reach the private state through the static accessors at the end, and refresh2
 * uses lastUpdate and updateScheduled to space scheduled updates at least a second apart.
 */
package com.lanladex.presentation.dialog.transfer.download;

import java.util.List;

import app.ui.ViewerSettings;
import app.ui.FacadeApplication;
import app.ui.BrowserContext;
import app.ui.FileView;
import app.ui.OpenMenuFactory;
import app.ui.SortMenuFactory;
import app.ui.DownloadMenuFactory;
import app.ui.OpenFolderMenuFactory;
import app.ui.RemoveMenuFactory;
import app.ui.PaneResizeListener;
import app.ui.MenuRefreshListener;
import app.ui.ClosePaneTask;
import app.ui.SortColumnListener;
import app.ui.PaneSelectionListener;
import app.ui.TransferItemHitTester;
import app.ui.ColumnResizeListener;
import app.ui.MenuRefreshListener2;
import app.ui.ContextMenuRefreshListener;
import app.ui.DownloadsButtonListener;
import app.ui.StopButtonListener;
import app.ui.OpenButtonListener;
import app.ui.ShowInAppListener;
import app.ui.ShowOnDiskListener;
import app.ui.RestartButtonListener;
import app.ui.UpdateTimerTask;
import app.ui.WidgetFactory;
import app.ui.MenuRefreshListener3;
import app.ui.TransferMenuListener;
import app.ui.Clock;
import app.ui.TableColumnModel;
import app.ui.DownloadItem;
import app.ui.DownloadsWindow;
import app.ui.ErrorRequest;
import app.ui.CloseableWindow;
import app.ui.UploadEntry;
import app.ui.UploadWindow;
import app.ui.BaseMenuEntry;
import app.ui.FileEntryItem;
import app.ui.Messages;
import app.ui.DomainApplication;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Serves as the CloseableWindow the manager talks to and as its own dispose listener; getControl
 * hands back the pane itself.
 */
public class TransferWindowPane extends Composite implements CloseableWindow, DisposeListener {
    public Button downloadButton;
    public Button stopButton;
    public Button openButton;
    public Button showInAppButton;
    public Button showOnDiskButton;
    /**
     * Seeded from transferManager.getSortColumn() as is, without the Math.abs that buildTable
     * applies when choosing the table's sort column.
     */
    private int sortIndex;
    private Button pauseButton;
    private Button restartButton;
    private Table table;
    /**
     * Set only through setLastUpdate; it starts at 0, so the first refresh2 delay is 0 once
     * Clock.milliTime() passes 1000.
     */
    private long lastUpdate;
    /**
     * True while an UpdateTimerTask is pending; refresh2 sets it and only setUpdateScheduled
     * clears it.
     */
    private boolean updateScheduled;
    private final ErrorRequest transferManager;
    private final ViewerSettings sessionInfo;
    private Shell parent;
    /**
     * Kept in fields so widgetDisposed can dispose the two context-menu separators.
     */
    private MenuItem firstMenuItem, secondMenuItem;
    /**
     * -1 stands for no focused row; it is read and written only through the static accessors.
     */
    private int focusedIndex = -1;

    public TransferWindowPane(final Shell parent, ErrorRequest transferManager) {
        super(parent, SWT.NONE);
        sortIndex = transferManager.getSortColumn();
        this.updateScheduled = false;
        this.transferManager = transferManager;
        transferManager.setListener(this);
        this.parent = parent;
        sessionInfo = transferManager.getController().getSettings();
        WidgetFactory.placeShell(parent, transferManager.getMaxSize(sessionInfo), transferManager.getMinSize(sessionInfo));
        parent.addControlListener(new PaneResizeListener(this, transferManager));

        // Two columns, the table group in the first and the buttons in the second, with zero
        // spacing and margins so the children touch the pane's edges.
        GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.horizontalSpacing = 0;
        gridLayout.verticalSpacing = 0;
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        setLayout(gridLayout);
        addDisposeListener(this);

        Composite tableGroup = new Composite(this, SWT.NONE);
        gridLayout = new GridLayout(2, false);
        gridLayout.horizontalSpacing = 0;
        gridLayout.verticalSpacing = 0;
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        tableGroup.setLayout(gridLayout);
        GridData gridData = new GridData(GridData.FILL_BOTH);
        tableGroup.setLayoutData(gridData);


        // The button column grows only vertically and keeps a 5 pixel margin around its buttons.
        Composite buttonContainer = new Composite(this, SWT.NONE);
        gridLayout = new GridLayout(1, false);
        gridLayout.horizontalSpacing = 0;
        gridLayout.verticalSpacing = 0;
        gridLayout.marginHeight = 5;
        gridLayout.marginWidth = 5;
        buttonContainer.setLayout(gridLayout);
        gridData = new GridData(GridData.FILL_VERTICAL);
        buttonContainer.setLayoutData(gridData);

        // Buttons and table must both exist before updateSelection runs at the end, because it
        // reads the table selection and enables the buttons.
        createButtons(buttonContainer);

        BrowserContext context = transferManager.getController();
        buildTable(tableGroup, context);
        // Schedules the first update; with lastUpdate still 0 the delay clamps to 0.
        refresh2();
        updateSelection();
    }

    private void buildTable(Composite tableGroup, BrowserContext context) {
        List<TableColumnModel> columnModel = this.transferManager.getColumns();
        table = WidgetFactory.createTable(tableGroup, SWT.MULTI | SWT.FULL_SELECTION);
        // Spans one column and seven rows of the table group's grid and fills space both ways.
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 7);
        table.setLayoutData(gridData);
        int count = 0;

        for (int idx = 0; idx < columnModel.size(); idx++) {
            TableColumnModel column = columnModel.get(idx);
            // count rises in step with idx, so index equals the column's position in the model;
            // the third model entry gets index 2.
            count++;
            final int index = count - 1;
            TableColumn newColumn = new TableColumn(table, SWT.LEFT);
            // The first column gets no sort listener, so clicking its header does nothing; indexOf
            // returns the first equal entry, so a later duplicate of the first column is also left
            // without one.
            if (columnModel.indexOf(column) > 0) {
                newColumn.addSelectionListener(new SortColumnListener(this, newColumn, index));
            }
            newColumn.setText(column.getName());
            newColumn.setWidth(column.getWidth());
        }
        // Math.abs turns a negative stored sort column into a position, so -2 selects column 2; a
        // value past the last column makes getColumn throw.
        table.setSortColumn(table.getColumn(Math.abs(this.transferManager.getSortColumn())));
        table.setHeaderVisible(true);
        table.addSelectionListener(new PaneSelectionListener(this));
        // Built only for what its constructor does with the pane and table; no reference is kept.
        new TransferItemHitTester(this, table);
        // Menu order is Open, separator, Download, Open folder, separator, Remove (left out for a
        // DownloadsWindow), then Sort, and each add method pairs its entry with its own menu
        // listener.
        Menu menu = new Menu(table);
        addOpenEntry(context, menu);
        firstMenuItem = new MenuItem(menu, SWT.SEPARATOR);
        addDownloadEntry(context, menu);
        addOpenFolderEntry(context, menu);
        secondMenuItem = new MenuItem(menu, SWT.SEPARATOR);
        if (!(transferManager instanceof DownloadsWindow)) {
            addRemoveEntry(context, menu);
        }
        addSortEntry(context, menu);

        table.setMenu(menu);
        tableGroup.addControlListener(new ColumnResizeListener(this, tableGroup));
    }

    private void addOpenFolderEntry(BrowserContext context, Menu menu) {
        BaseMenuEntry ome = new BaseMenuEntry(menu, new OpenFolderMenuFactory().init(context, null, this), SWT.PUSH);
        menu.addMenuListener(new MenuRefreshListener2(this, ome));
    }

    private void addDownloadEntry(BrowserContext context, Menu menu) {
        BaseMenuEntry cme = new BaseMenuEntry(menu, new DownloadMenuFactory().init(context, null, this), SWT.PUSH);
        menu.addMenuListener(new ContextMenuRefreshListener(this, cme));
    }

    private void addOpenEntry(BrowserContext context, Menu menu) {
        BaseMenuEntry cme = new BaseMenuEntry(menu, new OpenMenuFactory().init(context, null, this), SWT.PUSH);
        menu.addMenuListener(new MenuRefreshListener3(this, cme));
    }

    private void addSortEntry(BrowserContext context, Menu menu) {
        // Unlike the other entries, the sort factory receives the transfer manager instead of this
        // pane.
        BaseMenuEntry sme = new BaseMenuEntry(menu, new SortMenuFactory().init(context, null, transferManager), SWT.PUSH);
        menu.addMenuListener(new TransferMenuListener(this, sme));
    }

    private void addRemoveEntry(BrowserContext context, Menu menu) {
        BaseMenuEntry ome = new BaseMenuEntry(menu, new RemoveMenuFactory().init(context, null, this), SWT.PUSH);
        menu.addMenuListener(new MenuRefreshListener(this, ome));
    }

    private void createButtons(Composite buttonContainer) {
        GridData gridData;
        // Only an UploadWindow gets the download button; for any other manager downloadButton
        // stays null, which updateSelection checks for.
        if (transferManager instanceof UploadWindow) {
            this.downloadButton = WidgetFactory.createButtonWithAction(buttonContainer, Messages.getString("DownloadsPane.2"), new DownloadsButtonListener(this));
            // This relies on WidgetFactory.createButtonWithAction having already set GridData on the button.
            // The cast fails otherwise.
            gridData = (GridData) this.downloadButton.getLayoutData();
            gridData.horizontalAlignment = SWT.FILL;
        }

        // Every button is set to fill the single column, so all of them take the column's width.
        this.stopButton = WidgetFactory.createButtonWithAction(buttonContainer, Messages.getString("DownloadsPane.3"), new StopButtonListener(this));
        gridData = (GridData) this.stopButton.getLayoutData();
        gridData.horizontalAlignment = SWT.FILL;

        this.openButton = WidgetFactory.createButtonWithAction(buttonContainer, Messages.getString("DownloadsPane.open"), new OpenButtonListener(this));
        gridData = (GridData) this.openButton.getLayoutData();
        gridData.horizontalAlignment = SWT.FILL;

        this.showInAppButton = WidgetFactory.createButtonWithAction(buttonContainer, Messages.getString("DownloadsPane.ShowInLanladex"), new ShowInAppListener(this));
        gridData = (GridData) this.showInAppButton.getLayoutData();
        gridData.horizontalAlignment = SWT.FILL;

        this.showOnDiskButton = WidgetFactory.createButtonWithAction(buttonContainer, Messages.getString("DownloadsPane.ShowOnDisk"), new ShowOnDiskListener(this));
        gridData = (GridData) this.showOnDiskButton.getLayoutData();
        gridData.horizontalAlignment = SWT.FILL;

        // Restart exists only for a DownloadsWindow; otherwise restartButton, and so
        // getRestartButton, stays null.
        if (transferManager instanceof DownloadsWindow) {
            this.restartButton = WidgetFactory.createButtonWithAction(buttonContainer, Messages.getString("DownloadsPane.5"), new RestartButtonListener(this));
            gridData = (GridData) this.restartButton.getLayoutData();
            gridData.horizontalAlignment = SWT.FILL;
        }
    }

    private void updateSelection() {
        // Does nothing once the table is disposed.
        if (!table.isDisposed()) {
            TableItem[] sel = table.getSelection();
            // Open and Show-in-app need exactly one selected row whose data is not a
            // FileEntryItem.
            boolean enabled = ((sel.length == 1) && !(sel[0].getData() instanceof FileEntryItem));
            this.openButton.setEnabled(enabled);
            if (this.downloadButton != null) {
                // Follows canRemoveSelection: one UploadEntry selected while the queue is not
                // busy.
                this.downloadButton.setEnabled(canRemoveSelection());
            }
            this.showInAppButton.setEnabled(enabled);
            // The length check runs first, so the DownloadItem cast happens only for a single
            // selection, and that row's data must then be a DownloadItem.
            this.showOnDiskButton.setEnabled((sel.length == 1) && ((DownloadItem) sel[0].getData()).getFile() != null);
            if (sel.length != 1) {
                if (this.pauseButton != null) {
                    this.pauseButton.setEnabled(false);
                }
            } else {
                if (this.pauseButton != null) {
                    this.pauseButton.setEnabled(true);
                }
            }
        }
    }

    // schedules at most one pending refresh, no sooner than a second after the last update
    @Override
    synchronized public void refresh2() {
        // synchronized makes this check and the set below one step, so two callers can't both
        // schedule a task; until setUpdateScheduled(false) is called, every call returns here.
        if (this.updateScheduled) {
            return;
        }
        this.updateScheduled = true;
        // With lastUpdate 5000 and now 5400 the delay is 600; with now 6500 it is -500, clamped to
        // 0 so the task runs as soon as possible.
        long delay = lastUpdate + 1000 - Clock.milliTime();
        delay = delay <= 0 ? 0 : delay;
        // Display.timerExec must be called on the UI thread and runs the task on that thread.
        this.getControl().getDisplay().timerExec((int) delay, new UpdateTimerTask(this));
    }

    @Override
    public void widgetDisposed(DisposeEvent disposeEvent) {
        // Runs from the listener added in the constructor; it disposes the separators held in
        // fields and then the transfer manager.
        this.firstMenuItem.dispose();
        this.secondMenuItem.dispose();
        this.transferManager.dispose();

    }

    /**
     * Maps each selected row to its DownloadItem's holder in the order getSelection returns; an
     * empty selection gives an empty array, and each selected row's data must be a DownloadItem.
     */
    public FileView<?>[] getSelectedTransfers() {
        TableItem[] items = this.table.getSelection();
        FileView<?>[] result = new FileView<?>[items.length];
        for (int idx = 0; idx < result.length; idx++) {
            result[idx] = ((DownloadItem) items[idx].getData()).getHolder();
        }
        return result;
    }

    /**
     * Same walk as getSelectedTransfers, but returns the DownloadItem row data itself.
     */
    public DownloadItem[] getSelectedItems() {
        TableItem[] items = this.table.getSelection();
        DownloadItem[] result = new DownloadItem[items.length];
        for (int idx = 0; idx < result.length; idx++) {
            result[idx] = ((DownloadItem) items[idx].getData());
        }
        return result;
    }

    @Override
    public void grabFocus() {
        // Restores a minimized window first so the focus lands on a visible shell; getShell() is
        // that parent shell, because the pane sits directly in it.
        if (this.parent.getMinimized()) {
            this.getShell().setMinimized(false);
        }
        this.getShell().setFocus();
    }

    @Override
    public void close() {
        // Queues ClosePaneTask through asyncExecWidget instead of closing within the current call.
        FacadeApplication.asyncExecWidget(this.getControl(), new ClosePaneTask(this));
    }

    @Override
    public Control getControl() {
        return this;
    }

    /**
     * True only for exactly one selected row holding an UploadEntry while the global queue state
     * is not busy; it drives the download button's enabled state.
     */
    public boolean canRemoveSelection() {
        TableItem[] items = this.table.getSelection();
        return (items.length == 1) && (items[0].getData() instanceof UploadEntry) && !DomainApplication.getQueue().getState().isBusy();
    }

    /**
     * These static accessors let helper classes read and write private fields; each setter returns
     * the value it stores.
     */
    public static Shell getParentShell(TransferWindowPane instance) {
        return instance.parent;
    }

    public static ViewerSettings getSessionInfo(TransferWindowPane instance) {
        return instance.sessionInfo;
    }

    public static Table getTable(TransferWindowPane instance) {
        return instance.table;
    }

    public static int getSortIndex(TransferWindowPane instance) {
        return instance.sortIndex;
    }

    /**
     * Changes only this field; the table's sort column and the manager are not updated here.
     */
    public static int setSortIndex(TransferWindowPane instance, int paramInt) {
        return instance.sortIndex = paramInt;
    }

    public static void refreshSelection(TransferWindowPane instance) {
        instance.updateSelection();
    }

    public static ErrorRequest getTransferManager(TransferWindowPane instance) {
        return instance.transferManager;
    }

    public static long setLastUpdate(TransferWindowPane instance, long paramLong) {
        return instance.lastUpdate = paramLong;
    }

    public static boolean setUpdateScheduled(TransferWindowPane instance, boolean paramBoolean) {
        return instance.updateScheduled = paramBoolean;
    }

    public static int getFocusedIndex(TransferWindowPane instance) {
        return instance.focusedIndex;
    }

    public static int setFocusedIndex(TransferWindowPane instance, int paramInt) {
        return instance.focusedIndex = paramInt;
    }

    public static Button getRestartButton(TransferWindowPane instance) {
        return instance.restartButton;
    }

    /**
     * Replaces the table reference, so later calls such as updateSelection and getSelectedItems
     * read the new table.
     */
    public static Table setTable(TransferWindowPane instance, Table paramtable) {
        return instance.table = paramtable;
    }
}
