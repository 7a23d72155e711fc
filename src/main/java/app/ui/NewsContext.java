/*
 * Navigation item for the news section that fills a NotificationContainer from the group manager's
 * entries and keeps it current. It registers with the account's transfer listeners, the group
 * manager and, when the host has a facade, the sync service and each NAS device; dispose removes
 * those registrations. Incoming links and file notifications go into the cache, and the ready flag
 * suppresses a view reload for each item while a batch is dispatched, so one finishLoad follows
 * the batch.
 */
package app.ui;

import java.util.ArrayList;

public class NewsContext extends AbstractFileItem implements LinkSink,
        FolderListener, Listener2, Task2, FileEventListener, ResultListener3 {
    private NotificationContainer newsCache;

    private GroupModel account;

    private final TransferEventDispatcher newsWatcher;

    private final NotificationStore newsListener;

    private boolean ready;

    private ItemKey host;

    /**
     * Create a news context.
     */
    public NewsContext(ItemKey host) {
        // The delegate constructor runs first, so the sync listener is added only after the cache
        // has been filled.
        this(host, new NotificationContainer(host, host.getAccount()));
        if (host.getFacade() != null) {
            host.getFacade().getSyncService().addListener(this);
        }
    }

    /**
     * Create a news context using an existing cache.
     */
    public NewsContext(ItemKey host, NotificationContainer newsCache) {
        super(Messages.getString("NotificationContext.0")); //$NON-NLS-1$
        this.account = host.getAccount();
        this.newsCache = newsCache;
        this.host = host;

        // Kept false while dispatchAll replays existing entries, so postLink and postLinkToFolder
        // only fill the cache and the view reloads once afterwards.
        ready = false;
        this.newsWatcher = account.getListeners();
        newsWatcher.add(this);
        // reset reads newsWatcher, so it must come after the two lines above.
        reset();

        host.getUserSession().getGroupManager().addListener(this);
        this.newsListener = host.getUserSession().getGroupManager().getEntries();
        newsListener.dispatchAll(this);
        ready = true;
    }

    public String getUrl() {
        return "filecloud.example/new";
    }

    /**
     * News contexts have no children.
     */
    public boolean hasChildren() {
        return false;
    }

    @Override
    public ItemLocation getLocation() {
        return new NewsContextFacade(getTitle(), newsCache);
    }

    public AbstractFileItem getParent() {
        return NavigationState.createSectionItem(getType());
    }

    /**
     * Return the node source.
     */
    public synchronized ChildProvider getSource() {
        return newsCache;
    }

    /**
     * Reload all nodes.
     */
    public void refresh() {
        // Builds an empty cache, refills it from every group manager entry with per-item reloads
        // suppressed, then reset attaches the new cache to the watcher and reloads the view once.
        ready = false;
        this.newsCache = new NotificationContainer(host, account);
        newsListener.dispatchAll(this);
        ready = true;
        reset();
    }

    /**
     * Release the listeners of this context.
     */
    public void dispose() {
        super.dispose();
        newsWatcher.remove(this);
        host.getUserSession().getGroupManager().removeListener(this);
        if (host.getFacade() != null) {
            host.getFacade().getSyncService().removeListener(this);
            // Unsubscribes from each device the registry lists at this moment.
            for (NasDevice dev : host.getFacade().getRegistry().getDevices()) {
                dev.removeChangeListener(this);
            }
        }
    }

    /**
     * Return the section of this context.
     */
    public HomeSection getType() {
        return HomeSection.MY_NEWS;
    }

    public void onEvent(Source source, Category category, Object value) {
    }

    public void onBegin() {
    }

    public void postLink(Link3 link, PendingNotification event) {
        newsCache.addNotification(link, event);
        if (ready) {
            finishLoad(false);
        }
    }

    public void postLinkToFolder(TreeNode folder, RecordEntry item, PendingNotification event) {
        newsCache.addFileNotification(folder, item, event);
        if (ready) {
            finishLoad(false);
        }
    }

    /**
     * Replays only the given folders' entries into the existing cache, then reloads once.
     */
    public void onFolders(ArrayList<ElementKey> entries) {
        this.ready = false;
        newsListener.dispatchFor(this, entries);
        ready = true;
        finishLoad(false);
    }

    public void onLinks(PendingNotification... links) {

    }

    /**
     * Attach the cache to the news watcher and refresh the view.
     */
    public void reset() {
        newsCache.watch(newsWatcher);
        finishLoad(false);
    }

    public void onResult(ElementKey folderId, Relation diff) {

    }

    public AbstractFileItem createChild(IndexManager manager, String query, byte type) {
        // Searches from here use the My Contacts section and the cached keys as members;
        // SearchContext asserts there is at least one member.
        return new SearchContext(manager, host, query, HomeSection.MY_CONTACTS, type, newsCache.getKeys());
    }

    /**
     * Subscribes to every device currently in the facade's registry and then rebuilds the cache;
     * onFileEvent rebuilds it again whenever a device reports an event.
     */
    public void run() {
        for (NasDevice dev : host.getFacade().getRegistry().getDevices()) {
            dev.addChangeListener(this);
        }
        refresh();
    }

    public void onFileEvent(FileNode3 d, Category z, Object object) {
        if (d instanceof NasDevice) {
            refresh();
        }
    }
}
