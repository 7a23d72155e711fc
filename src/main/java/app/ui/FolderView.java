/*
 * Supplies the status text and folder actions for one browser context. The constructor subscribes
 * the instance to the connection monitor, the backend waiter, the piece tracker, the transfer
 * handler, the session status, the task current at construction and a fragment queue. Nearly every
 * callback only schedules an update of the bound view. A downloaded file is remembered for a
 * limited time and then cleared by ExpiryTask. dispose must be called to drop the subscriptions.
 */
package app.ui;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.widgets.Shell;

public class FolderView extends ContextHolder<RefreshListener2> implements ChangeListener, Pausable, ItemListener2,
        ConnectionStateListener, StateChangeListener, FolderListener2 {

    private final OnlineStatusMonitor sortSettings = UserSession3.getCache();
    private final Asserts contentModel;
    private final PieceTracker transferManager;
    private final NodeInfo actions;
    /**
     * Package-visible so ExpiryTask can read and clear it. Null means there is no recent download
     * to show, and getDefaultStatus and openFileOrFolder both check for that case.
     */
    File lastFile;
    /**
     * Clock2 time of the last setLastFile or openFileOrFolder call. ExpiryTask clears lastFile
     * once 120000 has passed since this value.
     */
    long lastAccessTime;
    final ListenerRegistry selectionModel;
    private ProgressForwarder viewListener;

    public FolderView(BrowserContext facade) {
        super(facade);
        // Each addListener here must be matched in dispose; the task listeners are added through
        // weak wrappers and are not removed there.
        sortSettings.addListener(this);
        this.contentModel = getSession().getServiceContext().getWaiter();
        contentModel.addListener(this);
        transferManager = DomainApplication.getQueue().getBackend().getPieceTracker();
        DomainApplication.getQueue().getHandler().addListener(this);
        getSession().getStatus().getListeners().add(this);
        // Only the task that poll returns at construction time is subscribed here; tasks that
        // arrive later are subscribed in onFolderPut.
        Task3 task = DomainApplication.getQueue().getTaskRunner().poll();
        if (task != null) {
            task.addListenerSafely(this);
        }
        this.actions = new NodeInfo(facade);
        transferManager.addListener(this);
        this.selectionModel = new ListenerRegistry();
        viewListener = new ProgressForwarder(this);
        context.getSession().getLegacyClearance().enqueueFragment(viewListener);
    }

    public BrowserContext getBrowser() {
        return context;
    }

    /**
     * True only when a current group exists and reports admin rights. Any failure to build the
     * group, or an interruption, counts as not editable.
     */
    public boolean isEditable() {
        try {
            GroupAction group = currentGroup();
            if (group == null) {
                return false;
            }
            return group.isAdmin();
        } catch (UserException e) {
            return false;
        } catch (InterruptedException e) {
            // Catching InterruptedException clears the thread's flag, so it is set again here, and
            // in the similar handlers below, so outer code can still see it.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /**
     * Shows the placeholder "..." when the user record cannot be loaded.
     */
    public String getRootName() {
        try {
            return getController().getUser().getNameString();
        } catch (ContentException e) {
            return "...";
        }
    }

    public String getSelectionLabel() {
        return Messages.getString("StatusFacade.SelectionLabel");
    }

    public String getEmptyLabel() {
        return Messages.getString("StatusFacade.EmptyLabel");
    }

    public ConnectionState getSortSettings() {
        return sortSettings.getState();
    }

    @Override
    public void onStateChanged(ConnectionState event) {
        scheduleUpdate();
    }

    public void showProperties(Shell activeShell) {
        // The shell argument is not used; the shell comes from the browser's attached ShellView.
        ComputerActions.open(getSession(), ((ShellView) getBrowser().getListener()).getControl().getShell(), 1);
    }

    /**
     * Each call schedules a new ExpiryTask. An older task that runs after a later access finds the
     * window not yet passed and leaves the file in place.
     */
    public void setLastFile(File file) {
        this.lastFile = file;
        lastAccessTime = Clock2.now();
        scheduleUpdate();
        scheduleExpiry();
    }

    private void scheduleExpiry() {
        TaskExecutor.SHARED.scheduleWithTimeout(120000L, 20000, new ExpiryTask(this));
    }

    /**
     * Must be called when the view is discarded: the shared monitor, queue handler, piece tracker
     * and session keep references to this instance until then.
     */
    public void dispose() {
        actions.dispose();
        sortSettings.removeListener(this);
        contentModel.removeListener(this);
        transferManager.removeListener(this);
        DomainApplication.getQueue().getHandler().removeListener(this);
        getSession().getStatus().getListeners().remove(this);
        getSession().getLegacyClearance().dequeueFragment(viewListener);
    }

    /**
     * Returns the first message that applies, in this order: empty while the actions are visible,
     * then the backend status, then piece progress, then a polled task as a download (or the
     * default status if that task is terminal), then the handler's current transfer as an upload,
     * then the running transfer count, then the default status. Example: with nothing active
     * except 3 running transfers, the result is the UploadsOnQueue text with 3.
     */
    public String getStatusText() {
        if (actions.isVisible()) {
            return "";
        }
        String backendMessage = contentModel.describeStatus();
        if (backendMessage != null) {
            return backendMessage;
        }
        ProgressTracker progressTracker = transferManager.getCurrent(true);
        if (progressTracker != null) {
            return Messages.getString("Status.insertion", progressTracker.getName(), Byte.valueOf(progressTracker.getPercent()));
        }
        CacheSession requestQueue = DomainApplication.getQueue();
        Task3 t = requestQueue.getTaskRunner().poll();
        if (t == null) {
            t = requestQueue.getHandler().getCurrentTransfer();
            if (t == null) {
                int uploadCount = requestQueue.getHandler().getRunningTransferCount();
                if (uploadCount > 0) {
                    return Messages.getString("StatusFacade.UploadsOnQueue", Integer.valueOf(uploadCount));
                }
                return getDefaultStatus();
            }
            return Messages.getString("StatusFacade.uploading", describeTask(t));
        }
        if (t.getStatus().getState().isTerminal()) {
            return getDefaultStatus();
        }
        return Messages.getString("StatusFacade.downloading", describeTask(t));
    }

    /**
     * Starts from the task key's text. Each visible group whose entry resolves overwrites the
     * name, so the last resolvable group wins. The result reads like "name 42%".
     */
    private String describeTask(Task3 t) {
        String name = t.getKey().toString();
        for (KeyPair group : t.getVisibleGroups()) {
            try {
                name = ((AbstractFileItem2) getController().getEntryByRef(group)).getDisplayName();
            } catch (ContentException e) {
                // keep default name
            }
        }
        return name + " " + t.getPercent() + "%";
    }

    private String getDefaultStatus() {
        if (lastFile != null) {
            return Messages.getString("StatusFacade.lastDownload", Messages.markExternalLinks(StringUtil.anchor(Messages
                    .createLink(LinkTarget.EXTERNAL, "file"), lastFile.getName())), Messages.markExternalLinks(StringUtil
                    .anchor(Messages.createLink(LinkTarget.EXTERNAL, "parent"), DownloadAction.getFileDisplayName(lastFile
                            .getParentFile()))));
        }
        int itemCount = countItems();
        if (itemCount > 0) {
            return Messages.getString("DetailsView.NofItems", Integer.valueOf(itemCount));
        }
        return "";
    }

    /**
     * Sums the sizes of GroupNode items in the current section's view mode; other node kinds add
     * nothing. Example: groups of 2 and 5 plus one plain node give 7.
     */
    private int countItems() {
        TreeNode2[] viewItems = context.getViewManager().getItems(context.getViewMode(context.getBrowserState().getSection()));
        int count = 0;
        for (TreeNode2 group : viewItems) {
            if (group instanceof GroupNode) {
                count += ((GroupNode) group).size();
            }
        }
        return count;
    }

    /**
     * This and onChanged use the delayed update, while the transfer and progress callbacks below
     * call scheduleUpdate directly.
     */
    @Override
    public void pause() {
        scheduleDelayedUpdate();
    }

    @Override
    public void onChanged() {
        scheduleDelayedUpdate();
    }

    @Override
    public void onInternalPut(KeyPair group, TransferSet branches, Task3 task) {
    }

    @Override
    public void onNotifyRemoved(KeyPair group, TransferSet folder, Task3 task) {
    }

    /**
     * Subscribing to the new task lets its progress reach onProgress, which keeps the status
     * current.
     */
    @Override
    public void onFolderPut(KeyPair group, TransferSet branches, Task3 task) {
        task.addListenerSafely(this);
        scheduleUpdate();
    }

    @Override
    public void onFolderRemoved(KeyPair group, Task3 task) {
        scheduleUpdate();
    }

    @Override
    public void onProgress(Task3 task, int totalDone, int delta) {
        scheduleUpdate();
    }

    @Override
    public void onStateChanged(Task3 task, TaskState3 newState, IOException ex) {
    }

    /**
     * A type ending in "file" targets the file's own path. Every other value, such as "folder",
     * "owner" or "item" from openSelection, targets the parent directory. The access time is reset
     * and a new expiry scheduled only while a last file is still set.
     */
    public void openFileOrFolder(final String type) {
        if (lastFile != null) {
            if (type.endsWith("file")) {
                FacadeApplication.getService(ImageLookup.class).removeImage(FacadeApplication.getDisplay(), lastFile.getPath());
            } else {
                FacadeApplication.getService(ImageLookup.class).removeImage(FacadeApplication.getDisplay(), lastFile.getParent());
            }
            lastAccessTime = Clock2.now();
            scheduleExpiry();
        }
    }

    public NodeInfo getActions() {
        return actions;
    }

    public void openSelection() {
        openFileOrFolder("item");
    }

    /**
     * "owner" gives OpenOwnerFolderCommand and any other value gives OpenFolderCommand; value must
     * not be null, because equals is called on it. Both commands pass a type not ending in "file",
     * so both act on the parent directory.
     */
    public Command3 createCommand(String value) {
        if (value.equals("owner")) {
            return new OpenOwnerFolderCommand(this);
        }
        return new OpenFolderCommand(this);
    }

    @Override
    public void onAdded(ProgressTracker progress) {
        scheduleUpdate();
    }

    @Override
    public void onRemoved(ProgressTracker progress) {
        scheduleUpdate();
    }

    @Override
    public void onChanged(ProgressTracker progress) {
        scheduleUpdate();
    }

    public SelectableNode getFolderInfo() {
        try {
            GroupAction group = currentGroup();
            if (group == null) {
                return null;
            }
            return group.getSpaceInfo();
        } catch (ContentException e) {
            return null;
        } catch (UserException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    public String getCurrentPath() {
        try {
            // currentGroup can return null, which maps to "..." like the listed exceptions.
            GroupAction group = currentGroup();
            if (group == null) {
                return "...";
            }
            return group.getLabel();
        } catch (UserException e) {
            return "...";
        } catch (ContentException e) {
            return "...";
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return "...";
        }
    }

    /**
     * Does nothing when there is no current group. The assert is checked only when assertions are
     * enabled.
     */
    public void showFolderDialog(Shell shell) {
        try {
            GroupAction info = currentGroup();
            if (info != null) {
                assert info.isAdmin();
                info.open(shell);
            }
        } catch (UserException e) {
            getBrowser().showError(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Builds a fresh viewer from the current node on every call, so each caller sees the node that
     * is current at that moment.
     */
    private GroupAction currentGroup() throws UserException {
        try {
            // Content failures are wrapped so that callers handle a single checked type.
            return getBrowser().getBrowserState().getCurrentNode().createViewer(context.getSession());
        } catch (ContentException e) {
            throw new UserException(e);
        }
    }

    public ListenerRegistry getSelectionModel() {
        return selectionModel;
    }
}
