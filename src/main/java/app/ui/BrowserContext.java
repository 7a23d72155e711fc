package app.ui;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Display;

/**
 * Per-window hub that owns the facades. The field order in the constructor matters, because later
 * facades read earlier ones through getters.
 */
public class BrowserContext extends RefreshController implements FolderListener, MembersListener, ResultListener3 {

    private final NavigationFacade navigationFacade;
    private final SearchFacade searchFacade;
    private final SearchPerspective fileTree;
    private final VisibilityModel historyTracker;
    final GroupTreeController viewManager;
    private CommentsFacade sidebarHolder;
    private SharingStatusLabel bookmarks;
    private RoofDeviceStatusFacade extraView;
    private FolderView statusFacade;
    private final NavigationState browserState;
    private final ActionIdentifiers actionFactory;
    /**
     * One cache slot per HomeSection ordinal; filled slots are disposed with the context.
     */
    private final ImageRef[] typeMenuCaches = new ImageRef[HomeSection.values().length];
    private final ImageRef[] typeViewCaches = new ImageRef[HomeSection.values().length];
    boolean refreshPending;
    boolean sidebarVisible;
    private final VisibilityState visibilityState = new VisibilityProvider(this);
    private boolean expanded;
    private ItemKey host;

    public BrowserContext(ItemKey host, AbstractFileItem p) {
        this.host = host;
        GroupModel contacts = host.getAccount();
        // browserState exists before the facades are built but is initialised only after them, so
        // its first update reaches every facade.
        browserState = new NavigationState(this, p);
        historyTracker = new VisibilityModel(browserState);
        viewManager = new GroupTreeController(this, p);
        actionFactory = FacadeApplication.getRootApp().createFactory(this);
        navigationFacade = new NavigationFacade(this);
        fileTree = new SearchPerspective(contacts, this);
        // The sidebar flag starts from the stored compressed setting; toggleSidebar writes it
        // back.
        sidebarVisible = getSettings().isCompressed();
        sidebarHolder = new CommentsFacade(this);
        searchFacade = new SearchFacade(this);
        statusFacade = new FolderView(this);
        bookmarks = new SharingStatusLabel(this);
        // The device status view exists only when devices are enabled, so getExtraView can return
        // null.
        if (FacadeApplication.isDevicesEnabled()) {
            extraView = new RoofDeviceStatusFacade(this);
        }
        browserState.init();
        contacts.getRelations().addListener(this);
        host.getUserSession().getGroupManager().addListener(this);
    }

    public void handleUpdate(FileNode3 view) {
        if (view != null) {
            FacadeApplication.asyncExecWidget(getListener() == null ? null : ((ShellView) getListener()).getControl(),
                    new RefreshOnActivateTask(this, view));
        }
    }

    public NavigationState getBrowserState() {
        return browserState;
    }

    public CommentsFacade getSidebarHolder() {
        return sidebarHolder;
    }

    public ActionIdentifiers getActionFactory() {
        return actionFactory;
    }

    public NavigationFacade getNavigationFacade() {
        return navigationFacade;
    }

    public SearchPerspective getFileTreeView() {
        return fileTree;
    }

    public GroupTreeController getViewManager() {
        return viewManager;
    }

    public FolderView getStatusFacade() {
        return statusFacade;
    }

    public SearchFacade getSearchFacade() {
        return searchFacade;
    }

    public VisibilityModel getHistoryTracker() {
        return historyTracker;
    }

    public String getTitle2() {
        String name = browserState.getSection().getName();
        String title = browserState.getCurrentNode().getTitle();
        StringBuffer sb = new StringBuffer();
        // Title parts go app name, root name, then section and item; when those two are equal
        // ignoring case, it is printed once.
        sb.append("Cloudnest");
        String rootName = statusFacade.getRootName();
        if (rootName != null) {
            sb.append(" - " + rootName);
        }
        sb.append(" - ");
        if (name.length() > 0 && title.length() > 0) {
            if (title.equalsIgnoreCase(name)) {
                sb.append(title);
            } else {
                sb.append(name + " : " + title);
            }
        } else if (name.length() > 0) {
            sb.append(name);
        } else if (title.length() > 0) {
            sb.append(title);
        }
        return sb.toString();
    }

    public ViewMode getViewMode(HomeSection type) {
        // MY_NEWS always uses thumbnails whatever the setting is.
        if (type == HomeSection.MY_NEWS) {
            return ViewMode.THUMB;
        }
        // The stored byte is a ViewMode ordinal, so reordering ViewMode changes the saved modes.
        return ViewMode.values()[getSettings().getMode()];
    }

    public void setViewMode(ViewMode mode) {
        getSettings().setMode((byte) mode.ordinal());
        dispatchUpdate();
    }

    public void applyView(AbstractFileItem view, FileNode3 current) {
        // Must run on the UI thread. The order matters: the view is switched and the visit
        // recorded before search and tree update.
        assert Display.getCurrent() != null : "Display.getCurrent() is null, make sure method is called from UI thread";
        dispatchUpdate();
        viewManager.switchView(view, current);
        getHistoryTracker().setPage(view);
        getSearchFacade().dispatchUpdate();
        getFileTreeView().dispatchUpdate();
        if (statusFacade != null) {
            statusFacade.dispatchUpdate();
        }
    }

    public void scheduleRefresh(AbstractFileItem v) {
        RefreshListener2 widget = getListener();
        // refreshPending stops a repeat schedule until ShowResultTask runs; with no widget nothing
        // is queued.
        if (!refreshPending && widget != null) {
            refreshPending = true;
            FacadeApplication.asyncExecWidget(widget.getControl(), new ShowResultTask(this, v));
        }
    }

    public void dispose() {
        getSession().getGroupManager().removeListener(this);
        getSession().getUserContext().getRelations().removeListener(this);
        navigationFacade.dispose();
        browserState.dispose();
        viewManager.dispose();
        // The loops skip empty slots, since caches are filled only for sections that were shown.
        for (int i = 0; i < typeMenuCaches.length; i++) {
            if (typeMenuCaches[i] != null) {
                typeMenuCaches[i].dispose();
            }
        }
        for (int i = 0; i < typeViewCaches.length; i++) {
            if (typeViewCaches[i] != null) {
                typeViewCaches[i].dispose();
            }
        }
    }

    public void activate() {
        // Runs activation later on the UI thread instead of inline.
        FacadeApplication.asyncExec(new ActivateViewTask(this));
    }

    public void goUp() {
        ((ShellView) getListener()).goUp();
    }

    public void close() {
        ((ShellView) getListener()).close();
    }

    public void goDown() {
        ((ShellView) getListener()).goDown();
    }

    @Override
    public void onLinks(PendingNotification... q) {
        onBegin();
    }

    @Override
    public void onFolders(ArrayList<ElementKey> nodes) {
    }

    @Override
    public void reset() {
        onBegin();
    }

    @Override
    public void onResult(ElementKey node, Relation relation) {
    }

    @Override
    public void onBegin() {
        // Every folder or membership change leads here to a cleanup task on the widget's UI
        // thread.
        FacadeApplication.asyncExecWidget(getListener() == null ? null : ((ShellView) getListener()).getControl(), new ContextCleanupTask(this));
    }

    public boolean isSelectable() {
        return getSelectionFilter().getMode(false);
    }

    public boolean isSidebarVisible() {
        return sidebarVisible;
    }

    public void ensureSidebarVisible() {
        if (!sidebarVisible) {
            toggleSidebar();
        }
    }

    public VisibilityState getListener2() {
        return visibilityState;
    }

    public void toggleSidebar() {
        // The flag flips first so the view update and the sidebar holder see the new state; it is
        // then saved to settings.
        sidebarVisible = !sidebarVisible;
        ((ShellView) getListener()).updateView();
        sidebarHolder.setActive(null, sidebarVisible);
        getSettings().setCompressed(sidebarVisible);
        getSession().getRepository().flushSettings();
    }

    /**
     * Synchronized like setView so the listener read here is not torn by a concurrent attach.
     */
    public synchronized boolean showLocationError(String invalidPart, String lastValidPart) {
        ShellView view = ((ShellView) getListener());
        return FacadeApplication.getRootApp().confirm(view == null ? null : view.getControl(), Messages
                .getString("FileGotoUrlAction.locationNotFoundTitle", invalidPart), Messages.getString(
                "FileGotoUrlAction.locationNotFoundButAlternative", invalidPart, lastValidPart));
    }

    public RefreshListener2 getView() {
        return getListener();
    }

    public void setView(ShellView widget) {
        synchronized (this) {
            super.setListener(widget);
        }
    }

    /**
     * This attempts to refresh the frame if the current view equals the given object.
     */
    void reloadLocation(AbstractFileItem v) {
        // Identity check: stale results for an item no longer current are ignored.
        if (v == getBrowserState().getCurrentNode()) {
            viewManager.setView(v);
            ((ShellView) getListener()).refresh2();
            getSearchFacade().refresh();
            getHistoryTracker().setPage(v);
            dispatchUpdate();
        }
    }

    @Override
    public void onError(UserException e) {
        if (e != null) {
            ((ShellView) getListener()).onError(e);
        }
    }

    public void showError(UserException e) {
        onError(e);
    }

    public void refreshFileTree() {
        fileTree.refreshView();
    }

    public void refreshAllViews() {
        viewManager.refresh();
        fileTree.createFilter();
        fileTree.invalidate();
        onBegin();
        navigationFacade.dispatchUpdate();
    }

    public SharingStatusLabel getBookmarks() {
        return bookmarks;
    }

    public RoofDeviceStatusFacade getExtraView() {
        return extraView;
    }

    public void repaintView() {
        ((ShellView) getListener()).clearView();
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * expanded is true only during this refresh2 call, so the view can read isExpanded while it
     * redraws.
     */
    public void expandView() {
        expanded = true;
        ((ShellView) getListener()).refresh2();
        expanded = false;
    }

    public UserSession2 getSession() {
        return host.getUserSession();
    }

    public ItemKey getHost() {
        return host;
    }

    public ViewerSettings getSettings() {
        return getSession().getRepository().getDialogSettings();
    }

    public ScanSettings getSelectionFilter() {
        return getSession().getRepository().getPreferences().getPreferences();
    }

    @Override
    public void setListener(RefreshListener2 v) {
        // Every attached view must be a ShellView, since many methods here cast the listener to
        // it.
        setView((ShellView) v);
    }

}
