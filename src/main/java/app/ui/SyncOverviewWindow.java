/*
 * Shows a dialog that lists synced folders, with an action pane beside the list and a footer link
 * that describes the status of the selected item. Listener classes connect the widgets: list
 * selection updates selected and the footer, and tree events and link clicks run the action pane's
 * primary action. The window also listens to the selected sources. onEvent schedules a delayed
 * update for relevant events and drops the registration of sources that are no longer selected.
 * refresh2 fills or disables the list depending on whether the model has finished loading.
 */
package app.ui;

import com.lanladex.presentation.dialog.AgainFooterPane;
import com.lanladex.presentation.dialog.FooterPane;
import com.lanladex.presentation.dialog.sync.SyncOverviewActionPane;
import com.lanladex.presentation.dialog.sync.SyncOverviewWindowAgainFooterPane;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class SyncOverviewWindow extends BaseDialog<SyncOverviewPane> implements Listener2 {
    private Composite footerComposite;
    SyncOverviewActionPane actionPane;
    SyncOverviewPane2 syncList;
    private Link detailsLink;
    /**
     * Current list selection. It is volatile because onEvent compares against it.
     */
    volatile Source selected;
    /**
     * Set only when the selection is a BackupInfo, and then also registered for events.
     */
    volatile EntryNode selectedNode;
    /**
     * Set once an update has been scheduled. getAndSet(true) lets only the event that finds it
     * false schedule one; later events are dropped while it stays set.
     */
    final AtomicBoolean updatePending = new AtomicBoolean();

    /**
     * refresh2 runs at once, so the list starts out enabled and filled, or disabled with a loading
     * message.
     */
    public SyncOverviewWindow(Shell shell, SyncOverviewPane syncOverviewPane) {
        super(shell, syncOverviewPane);
        refresh2();
    }

    @Override
    protected Shell createShell(Shell shell, SyncOverviewPane syncOverviewPane, int i) {
        Shell createShell = super.createShell(shell, syncOverviewPane, i);
        // Minimum size keeps the list and the action pane side by side usable.
        createShell.setMinimumSize(700, 384);
        return createShell;
    }

    @Override
    public FooterPane createFooterPane(Shell shell, Footer pageInfo) {
        AgainFooterPane againFooterPane = new SyncOverviewWindowAgainFooterPane(this, shell, (SourceEntry) pageInfo);
        againFooterPane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        return againFooterPane;
    }

    /**
     * Builds a two-column area: the list beside the action pane on top, and a bordered footer
     * holding the status link below. The footer takes the theme's info colours, and INHERIT_FORCE
     * passes its background on to the link.
     */
    @Override
    protected void fillContent(Composite composite, SyncOverviewPane syncOverviewPane) {
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        gridLayout.marginRight = 1;
        composite.setLayout(gridLayout);
        Composite composite2 = new Composite(composite, SWT.NONE);
        GridLayout gridLayout2 = new GridLayout(2, false);
        gridLayout2.marginWidth = 2;
        gridLayout2.marginHeight = 0;
        composite2.setLayout(gridLayout2);
        composite2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        this.syncList = new SyncOverviewPane2(composite2, syncOverviewPane.getFolders(), false,
                syncOverviewPane.getContext());
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        this.syncList.setLayoutData(gridData);
        this.actionPane = new SyncOverviewActionPane(composite2, syncOverviewPane.getContext(), true);
        GridData gridData2 = new GridData(SWT.FILL, SWT.TOP, false, false);
        this.actionPane.setLayoutData(gridData2);
        this.syncList.addSelectionListener(new SyncListSelectionListener(this));
        this.syncList.addTreeListener(new ActionPaneRefreshListener(this));
        this.footerComposite = new Composite(composite2, SWT.BORDER);
        this.footerComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        this.footerComposite.setBackground(FacadeApplication.getRootApp().getTheme().getInfoBackground());
        this.footerComposite.setForeground(FacadeApplication.getRootApp().getTheme().getForegroundColor());
        this.footerComposite.setBackgroundMode(SWT.INHERIT_FORCE);
        this.footerComposite.setLayout(new GridLayout());
        this.detailsLink = WidgetFactory.createLink(this.footerComposite, 64);
        this.detailsLink.setForeground(this.footerComposite.getForeground());
        this.detailsLink.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        this.detailsLink.setText(Messages.getString("SyncOverviewPane.moreDetails"));
        this.detailsLink.addSelectionListener(new DetailsLinkListener(this));
    }

    /**
     * Derives the footer text from the selection. With nothing selected, the text is the generic
     * details text. A folder with no active task reads as not synced on this computer. A task
     * owned elsewhere reads as a different computer. Otherwise the task's state is checked in
     * turn: paused, then error, then never run, then success, then in progress.
     */
    final void refreshStatus() {
        Source current = this.selected;
        String str;
        BackupInfo backupInfo = current instanceof BackupInfo ? (BackupInfo) current : null;
        EntryNode entryNode = current instanceof EntryNode ? (EntryNode) current : null;
        if (backupInfo == null && entryNode != null) {
            // If the lookup throws, backupInfo stays null and the folder is reported as not synced
            // on this computer.
            try {
                backupInfo = FolderUtils.findActiveTask(entryNode);
            } catch (ContentException e) {
                // no task found: reported as not synced on this computer
            }
        }
        if (backupInfo == null && entryNode == null) {
            this.detailsLink.setText(Messages.getString("SyncOverviewPane.moreDetails"));
        } else if (backupInfo == null) {
            this.detailsLink.setText(Messages.getString("SyncOverviewPane.notSyncedOnThisComputer"));
        } else {
            try {
                if (backupInfo.isSameOwner()) {
                    if (backupInfo.isPaused()) {
                        str = Messages.getString("SyncOverviewPane.paused");
                    } else if (backupInfo.getProblem() != null) {
                        Throwable problem = backupInfo.getProblem();
                        // Falls back to toString when the problem has no localized message.
                        str = Messages.getString("SyncOverviewPane.status.error") + ": " + (problem.getLocalizedMessage() == null
                                ? problem.toString()
                                : problem.getLocalizedMessage());
                        // The clickable more text is added only when the task itself is selected;
                        // clicking it goes through DetailsLinkListener.
                        if (this.selected instanceof BackupInfo) {
                            str = str + " <a>" + Messages.getString("OverviewWindow.more") + "</a>";
                        }
                    } else {
                        SyncStatus status = backupInfo.getStatus();
                        int failCount = status.getFailCount();
                        // Example: 0 failures, not processing, already run with 5 files gives the
                        // plural success text with 5. Exactly 1 file gives the singular text. 2
                        // failures gives the in-progress text plus partial success with 2.
                        if (failCount <= 0 && !backupInfo.isProcessing()) {
                            if (backupInfo.getLastExecution() == null) {
                                str = Messages.getString("SyncOverviewPane.neverSynchronized");
                            } else {
                                long fileCount = status.getFileCount();
                                str = fileCount == 1
                                        ? Messages.getString("SyncOverviewPane.successSingular")
                                        : Messages.getString("SyncOverviewPane.successPlural", Long.valueOf(fileCount));
                            }
                        } else {
                            str = Messages.getString("SyncOverviewPane.inProgress");
                            if (failCount > 0) {
                                str = str + " " + Messages.getString("SyncOverviewPane.partialSuccess", Integer.valueOf(failCount));
                            }
                        }
                    }
                } else {
                    str = Messages.getString("SyncOverviewPane.differentComputer");
                }
                this.detailsLink.setText(str);
            } catch (ContentException e) {
                // A missing write access is shown as a different user; any other content error
                // falls back to the details text.
                if (e.isNoWriteAccess()) {
                    this.detailsLink.setText(Messages.getString("SyncOverview.differentUser"));
                } else {
                    this.detailsLink.setText(Messages.getString("SyncOverviewPane.moreDetails"));
                }
            }
        }
        // Re-packs and re-lays out the footer, then fits the shell, so the window grows or shrinks
        // with the new text.
        this.footerComposite.pack(true);
        this.footerComposite.getParent().layout(new Control[]{this.footerComposite});
        WidgetFactory.fitToContent(getShell());
    }

    @Override
    public void refresh2() {
        // Folders already in the list have their children refreshed and new ones are added as
        // roots, so repeated calls never add duplicates.
        if (((SyncOverviewPane) getModel()).isInitialized()) {
            this.syncList.setEnabled(true);
            this.actionPane.setEnabled(true);
            for (EntryNode entryNode : ((SyncOverviewPane) getModel()).getFolders()) {
                if (this.syncList.containsNode(entryNode)) {
                    this.syncList.refreshChildren(entryNode);
                } else {
                    this.syncList.addRootItem(entryNode);
                }
            }
            // Points the action pane at the selection, which may have changed while the list was
            // rebuilt.
            this.actionPane.setFilter(this.syncList.getSelectedSource());
            this.actionPane.setSource(this.syncList.getSelectedNode());
            ((SyncOverviewPane) getModel()).getHeader().setDescription(
                    Messages.getString("SyncOverviewPane.intro", Integer.valueOf(((SyncOverviewPane) getModel()).getFolderCount())));
            getHeaderPane().refresh();
            return;
        }
        this.syncList.setEnabled(false);
        this.actionPane.setEnabled(false);
        ((SyncOverviewPane) getModel()).getHeader().setDescription(Messages.getString("SyncOverviewWindow.Loading"));
        getHeaderPane().refresh();
    }

    @Override
    public Control getControl() {
        return getShell();
    }

    @Override
    public void onEvent(Source source, Category category, Object obj) {
        // Sources are compared by identity. Events from a source that is no longer selected remove
        // the window as a listener, so stale registrations are dropped lazily.
        if (source == this.selected || source == this.selectedNode) {
            if ((category == Category.GENERAL || category == Category.BACKUP_PROGRESS_CHANGED || category == Category.TRANSFER_PROGRESS
                    || category == Category.TRANSFER_STATE) && !this.updatePending.getAndSet(true)) {
                // Schedules ClearBusyFlagRunnable on the widget timer after 500 ms, so a burst of
                // progress events leads to one delayed update.
                FacadeApplication.timerExecWidget(getControl(), new ClearBusyFlagRunnable(this), 500);
                return;
            }
            return;
        }
        source.getListeners().remove(this);
    }

    /**
     * Static pass-throughs to the window's onCancel, onFinish and onMessage.
     */
    public static void cancel(SyncOverviewWindow window) throws UserException {
        window.onCancel();
    }

    public static void confirm(SyncOverviewWindow window) throws InterruptedException, TaskAbortException, UserException {
        window.onFinish();
    }

    public static void showError(SyncOverviewWindow window, String message) {
        window.onMessage(message);
    }
}
