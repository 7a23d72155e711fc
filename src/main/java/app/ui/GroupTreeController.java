package app.ui;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * View manager of a browser window: builds the item groups of the shown location for each view
 * mode, keeps the selection and the time filter, and merges change events into updates of the
 * active list view on the UI thread.
 */
public class GroupTreeController extends RefreshController<GroupListView> implements ViewHost {
    private static final Logger log = LoggerFactory.getLogger(GroupTreeController.class);

    /**
     * Delay before a failed item load is tried again.
     */
    private static final long RETRY_DELAY = 5000L;

    private final BrowserContext context;

    AbstractFileItem viewSpec;

    private ViewFactory viewState;

    final SelectionManager selectionHandler;

    private final TimeMachineFilter timeMachineFilter;

    private final ChangeNotifier changeNotifier = new ChangeNotifier();

    private final EntryChangeListener entryListener = new EntryChangeListener(this);

    /**
     * Runs a full refresh; posted to the UI thread by the refresh tasks.
     */
    final Runnable refreshTask = new RefreshTask7(this);

    /**
     * Views whose change needs the groups rebuilt; guarded by itself, as are pendingDocuments and
     * refreshScheduled.
     */
    final List<FileView<?>> pendingEvents = new ArrayList<FileView<?>>();

    /**
     * Items whose rows only need redrawing.
     */
    final List<FileNode3> pendingDocuments = new ArrayList<FileNode3>();

    boolean refreshScheduled;

    private final Map<ViewMode, TreeNode2[]> items = new EnumMap<ViewMode, TreeNode2[]>(ViewMode.class);

    private volatile boolean loading;

    private String searchQuery;

    private Filter itemFilter;

    public GroupTreeController(BrowserContext context, AbstractFileItem root) {
        this.context = context;
        this.viewSpec = root;
        this.viewState = new ViewFactory(this, root);
        this.selectionHandler = new SelectionManager(viewState, context);
        this.timeMachineFilter = new TimeMachineFilter(this);
        FileStatusTracker tracker = context.getHost().getStatusTracker();
        if (tracker != null) {
            tracker.addListener(entryListener);
        }
    }

    @Override
    public BrowserContext getController() {
        return context;
    }

    public BrowserContext getContext() {
        return context;
    }

    public BrowserContext getActiveContext() {
        return context;
    }

    @Override
    public UserSession2 getWorkspace() {
        return context.getSession();
    }

    public NavigationState getBrowserState() {
        return context.getBrowserState();
    }

    public AbstractFileItem getViewSpec() {
        return viewSpec;
    }

    public AbstractFileItem getCurrent() {
        return viewSpec;
    }

    public ViewFactory getViewState() {
        return viewState;
    }

    public SelectionManager getSelectionHandler() {
        return selectionHandler;
    }

    public SelectionManager getSelectionManager() {
        return selectionHandler;
    }

    public FileSelection getSelection() {
        return selectionHandler.getSelection2();
    }

    public FileSelection getSelection2() {
        return selectionHandler.getSelection2();
    }

    public TimeMachineFilter getSelectionModel() {
        return timeMachineFilter;
    }

    public TimeMachineFilter getTimeMachineFilter() {
        return timeMachineFilter;
    }

    /**
     * The time filter also decides whether deleted (hidden) items are shown.
     */
    public TimeMachineFilter getHiddenFilter() {
        return timeMachineFilter;
    }

    public ChangeNotifier getChangeNotifier() {
        return changeNotifier;
    }

    public ChangeNotifier getDetailListeners() {
        return changeNotifier;
    }

    public SortOrder getSortOrder() {
        return viewSpec.decodeSortMode(context.getSettings());
    }

    /**
     * Items are shown as they were at the filter's time, or as they are now when no time is set.
     */
    @Override
    public long getTimestamp() {
        return timeMachineFilter.getVisibleTime();
    }

    @Override
    public boolean isBusy() {
        synchronized (pendingEvents) {
            return refreshScheduled;
        }
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    /**
     * Rubber-band and multiple selection follow the window's selection setting.
     */
    public boolean isSupported() {
        return context.isSelectable();
    }

    /**
     * Shows the location of the given item in place of the current one.
     */
    public void switchView(AbstractFileItem view, FileNode3 current) {
        ViewFactory old = viewState;
        setSource(view);
        FolderItem2 folder = view.getLegacyItem();
        if (folder != null)
            getWorkspace().getServiceContext().getWaiter().select(folder.getKey());
        selectionHandler.setBase(viewState);
        timeMachineFilter.onViewChanged(old, viewState, current instanceof FileNode3 ? current : null);
        FacadeApplication.asyncExec(new CloseViewTask(this));
        refresh();
        if (current instanceof FileNode3) {
            selectDocument(current, true);
        }
    }

    /**
     * Reloads the given location, which is the one already shown.
     */
    public void setView(AbstractFileItem view) {
        setSource(view);
        selectionHandler.setBase(viewState);
        refresh();
    }

    private void setSource(AbstractFileItem view) {
        this.viewSpec = view;
        this.viewState = new ViewFactory(this, view);
        releaseItems();
    }

    /**
     * The item groups of the current location for the given mode, built on first use.
     */
    public TreeNode2[] getItems(ViewMode mode) {
        TreeNode2[] nodes = items.get(mode);
        if (nodes == null) {
            try {
                nodes = buildItems(false, mode);
            } catch (ContentException e) {
                log.warn("Unable to list " + viewSpec, e);
                scheduleRetry();
                return new TreeNode2[0];
            }
            items.put(mode, nodes);
        }
        return nodes;
    }

    private TreeNode2[] buildItems(boolean reload, ViewMode mode) throws ContentException {
        TreeNode2[] nodes = viewState.buildViews(reload, mode);
        SortOrder order = getSortOrder();
        for (TreeNode2 node : nodes) {
            node.applySortOrder(order, false);
        }
        AbstractFileItem2 local = viewState.getLocalItem();
        if (local instanceof Group2) {
            Group2 group = (Group2) local;
            if (!group.isMember() && !group.isPendingJoin()) {
                nodes = ArrayUtil.insert(nodes, 0, new ErrorNode(this, new GroupJoinAction(this,
                        Messages.getString("GroupJoinGroupHeaderAction.WithName", group.getNameString()), true)),
                        new TreeNode2[nodes.length + 1]);
            }
        }
        if (searchQuery != null && searchQuery.length() > 0) {
            nodes = ArrayUtil.insert(nodes, 0, new ErrorNode(this, new KeyWordFilterAction(this, searchQuery)),
                    new TreeNode2[nodes.length + 1]);
        }
        return nodes;
    }

    private void releaseItems() {
        for (TreeNode2[] nodes : items.values()) {
            for (TreeNode2 node : nodes) {
                node.releaseResources();
            }
        }
        items.clear();
    }

    private void scheduleRetry() {
        TaskExecutor.SHARED.schedule(RETRY_DELAY, new ViewRefreshRetryTask(this));
    }

    /**
     * Reloads the current location from its source and redraws the view. Must run on the UI
     * thread.
     */
    public void refresh() {
        ViewMode mode = context.getViewMode(viewSpec.getType());
        loading = true;
        try {
            TreeNode2[] nodes = buildItems(true, mode);
            releaseItems();
            items.put(mode, nodes);
        } catch (ContentException e) {
            log.warn("Unable to reload " + viewSpec, e);
            scheduleRetry();
        } finally {
            loading = false;
        }
        GroupListView view = getListener();
        if (view != null && !view.isDisposed()) {
            view.reloadView();
        }
    }

    /**
     * Folders or memberships changed: the source lists are stale.
     */
    public void refreshOwner() {
        viewSpec.refresh();
        refresh();
    }

    /**
     * Redraws the view after a node was expanded or collapsed, unless it is hidden.
     */
    public void refreshIfVisible() {
        GroupListView view = getListener();
        if (view != null && !view.isDisposed() && view.getControl().isVisible()) {
            view.reloadView();
        }
    }

    public void refreshView() {
        GroupListView view = getListener();
        if (view != null && !view.isDisposed()) {
            view.reloadView();
        }
    }

    /**
     * The time or the hidden-item setting changed: every group filters its children again.
     */
    public void reapplyFilter(boolean redraw) {
        for (TreeNode2[] nodes : items.values()) {
            for (TreeNode2 node : nodes) {
                node.refresh();
            }
        }
        GroupListView view = getListener();
        if (redraw && view != null && !view.isDisposed()) {
            view.invalidate();
        }
    }

    /**
     * Drops the built groups; a visible view lays itself out again from fresh ones.
     */
    void rebuildItems(boolean visible) {
        releaseItems();
        GroupListView view = getListener();
        if (visible && view != null && !view.isDisposed()) {
            view.invalidate();
        }
    }

    /**
     * The notices changed.
     */
    public void reset() {
        rebuildItems(getListener() != null);
    }

    public void setActiveView(GroupListView view) {
        forceListener(view);
    }

    public void setSearchQuery(String query) {
        this.searchQuery = query;
        rebuildItems(true);
    }

    /**
     * Typed text: selects and reveals the first item whose name starts with it.
     */
    public void setStatusMessage(String message) {
        String prefix = message.toLowerCase();
        for (TreeNode2 node : getItems(context.getViewMode(viewSpec.getType()))) {
            for (FileView<?> file : node.getChildren()) {
                String name = file.getItem().getDisplayName(true);
                if (name != null && name.toLowerCase().startsWith(prefix)) {
                    selectItems(new FileView<?>[] { file });
                    FacadeApplication.asyncExec(new ShowItemTask(this, file));
                    return;
                }
            }
        }
    }

    public void addSelection(FileView<?>... files) {
        selectionHandler.addFiles(files);
    }

    public void selectItems(FileView<?>[] files) {
        selectionHandler.setFiles(files);
    }

    public void clearSelection() {
        selectionHandler.setFiles(FileSelection.EMPTY_FILES);
    }

    public void selectAll() {
        selectionHandler.setFiles(collectFiles(false));
    }

    /**
     * Selects the items of the expanded groups only.
     */
    public void selectExpanded() {
        selectionHandler.setFiles(collectFiles(true));
    }

    private FileView<?>[] collectFiles(boolean expandedOnly) {
        List<FileView<?>> files = new ArrayList<FileView<?>>();
        for (TreeNode2 node : getItems(context.getViewMode(viewSpec.getType()))) {
            if (node.isVisible() && (!expandedOnly || node.isExpanded())) {
                files.addAll(node.getChildren());
            }
        }
        return files.toArray(new FileView<?>[files.size()]);
    }

    /**
     * Selects the view of the given item, and scrolls it into sight if asked.
     */
    public void selectDocument(FileNode3 document, boolean reveal) {
        for (TreeNode2 node : getItems(context.getViewMode(viewSpec.getType()))) {
            for (FileView<?> file : node.getChildren()) {
                if (file.getItem() == document) {
                    selectionHandler.setFile(viewState, file);
                    if (reveal) {
                        FacadeApplication.asyncExec(new ShowItemTask(this, file));
                    }
                    return;
                }
            }
        }
    }

    public void showDirectory(FileNode3 folder, boolean reveal) {
        selectDocument(folder, reveal);
    }

    /**
     * A view reported a change. Deletions and content changes rebuild the groups, other changes
     * redraw the item; a change without a view reloads everything.
     */
    @Override
    public void onChange(FileView<?> from, Category category) {
        if (from == null) {
            new ViewRefreshTask(this).run();
            return;
        }
        changeNotifier.fire((FileNode3) from.getItem(), category);
        synchronized (pendingEvents) {
            if (category == Category.DELETED || category == Category.CONTENT_CHANGED
                    || category == Category.RESTORED) {
                pendingEvents.add(from);
            } else {
                pendingDocuments.add((FileNode3) from.getItem());
            }
        }
        schedulePending();
    }

    /**
     * A view whose state is not known yet is classified by the item filter, which the time filter
     * joins; made on first use, once the window's file tree, its host, exists.
     */
    @Override
    public void removeNode(FileView<?> node) {
        if (itemFilter == null)
            itemFilter = ItemFilter3.create(context.getSelectionFilter(), context.getFileTreeView(), timeMachineFilter, false, false);
        node.status = itemFilter.classify(node.getItem());
    }

    void queueDocument(FileNode3 document) {
        synchronized (pendingEvents) {
            pendingDocuments.add(document);
        }
        schedulePending();
    }

    private void schedulePending() {
        synchronized (pendingEvents) {
            if (refreshScheduled) {
                return;
            }
            refreshScheduled = true;
        }
        FacadeApplication.asyncExec(new PendingUpdatesTask(this));
    }

    /**
     * Applies the changes collected since the last run, on the UI thread.
     */
    void applyResults(List events, List documents) {
        if (!events.isEmpty()) {
            rebuildItems(true);
            return;
        }
        GroupListView view = getListener();
        if (!documents.isEmpty() && view != null && !view.isDisposed()) {
            view.updateDocuments(documents);
        }
    }

    public void dispose() {
        FileStatusTracker tracker = context.getHost().getStatusTracker();
        if (tracker != null) {
            tracker.removeGlobalListener(entryListener);
        }
        releaseItems();
        clearListener();
    }

    /**
     * Detail panes registered for the changes of the shown items and of the selection.
     */
    public final class ChangeNotifier {
        private final List<FileEventListener> listeners = new CopyOnWriteArrayList<FileEventListener>();

        public void register(FileEventListener listener) {
            listeners.add(listener);
            if (listener instanceof ListEventListener) {
                selectionHandler.addListener((ListEventListener) listener);
            }
        }

        public void unregister(FileEventListener listener) {
            listeners.remove(listener);
            if (listener instanceof ListEventListener) {
                selectionHandler.removeListener((ListEventListener) listener);
            }
        }

        void fire(FileNode3 node, Category category) {
            for (FileEventListener listener : listeners) {
                listener.onFileEvent(node, category, null);
            }
        }
    }
}
