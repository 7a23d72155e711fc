package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The logged-in user's session: logs the account in and owns the stores, caches, executors and
 * managers that the account's elements and transactions run against.
 */
public class UserSession implements ResolvedTypeView {
    static final Logger log = LoggerFactory.getLogger(UserSession.class);

    private final TaskExecutor timers;
    private final MetaSerializer serializer;
    private final EventManager events;
    private final KeyTypeResolver keyTypes;
    private final SyncSession sync;
    private final MetaManager loader;
    private final EntryCache transactionManager;
    private final ThreadLocal<Boolean> readingAccount = new ThreadLocal<Boolean>();
    private final AccountManager accounts;
    private final Profile profile;
    private final Room account;
    private final UserSettings syncState;
    private final RelationManager tracker;
    private final ShareManager roster;
    private final ActivatorRegistry statusStore;
    private final SessionManager sessionRegistry;
    private final Asserts waiter;
    private final MembershipManager membershipManager;

    /**
     * The stores come first, then the login that reads the account through them, then the parts
     * that need the account.
     */
    public UserSession(AppContext3 appContext, StampGenerator indexer, AppContext2 appQueue, ResultListener3 handler, LoginRequest user) throws IOException, InterruptedException, UserException {
        PathProvider paths = appContext.getSettings();
        File metaDir = paths.getMetaDir();
        TaskExecutor pool = null;
        SyncSession syncSession = null;
        AccountManager accountStores = null;
        Asserts executor = null;
        try {
            this.timers = pool = new TaskExecutor("Session").startPool();
            this.serializer = new MetaSerializer(this);
            this.events = new EventManager(timers);
            this.keyTypes = indexer;
            this.sync = syncSession = new SyncSession(timers, new MetaChangeListener(this), serializer, keyTypes, appContext);
            this.loader = sync.getPipeline();
            this.transactionManager = new EntryCache(loader);
            this.accounts = accountStores = new AccountManager(timers, loader.getDiskStore(), metaDir);
            // The executor delivers the elements the login fetches, so it runs before the login.
            this.waiter = executor = new Asserts(indexer, loader, transactionManager, events, metaDir, null);
            LoginService2 login = new LoginService2(loader, accounts.getLookup(), accounts.getCache());
            try {
                this.account = login.login(user);
            } catch (UserException e) {
                // A refused login leaves no store locked, so the next login can open them again.
                waiter.dispose();
                sync.dispose(false);
                accounts.dispose();
                timers.dispose();
                throw e;
            }
            this.profile = login.getCurrentSession();
            waiter.setAccount(getOwnEg());
            this.syncState = new UserSettings(paths, accounts.getCache(), profile);
            this.tracker = new RelationManager(getOwnEg(), new RelationStore(getOwnEg()), new RelationStore(getOwnEg()));
            if (handler != null) {
                tracker.addListener(handler);
            }
            this.roster = new ShareManager(transactionManager, events, timers, getOwnEg());
            this.statusStore = new ActivatorRegistry();
            this.sessionRegistry = new SessionManager(timers, accounts.createTransaction(), accounts.getLookup());
            this.membershipManager = new MembershipManager(this);
            new PollTask(timers, this, tracker, syncState, appQueue.getHostInfo(), accounts.getLookup(), events);
        } catch (CacheLockException e) {
            if (executor != null) executor.dispose();
            if (syncSession != null) syncSession.dispose(false);
            if (accountStores != null) accountStores.dispose();
            if (pool != null) pool.dispose();
            throw new UserException(e);
        }
        log.info("Session of {} opened", profile);
    }

    @Override
    public KeyTypeResolver getOutbox() {
        return keyTypes;
    }

    @Override
    public KeyTypeResolver getKeyTypeResolver() {
        return keyTypes;
    }

    @Override
    public MetaStore getExchangeHub() {
        return transactionManager;
    }

    @Override
    public EntryCache getTransactionManager() {
        return transactionManager;
    }

    @Override
    public MetaStore getLoader() {
        return loader;
    }

    @Override
    public MetaStore getHost() {
        return loader;
    }

    @Override
    public MetaSerializer getStore() {
        return serializer;
    }

    /**
     * The account's room as the element cache holds it now: commits replace the login's version.
     * While a newer version is read, which unlocks it with the account's key, the login's answers.
     */
    @Override
    public Room getAccount() {
        if (readingAccount.get() != null)
            return account;
        readingAccount.set(Boolean.TRUE);
        try {
            Element2 current = transactionManager.getMeta(account.ownerPointer());
            return current != null ? (Room) current : account;
        } finally {
            readingAccount.remove();
        }
    }

    @Override
    public Room getRequest() {
        return account;
    }

    @Override
    public ShareManager getRoster() {
        return roster;
    }

    @Override
    public ActivatorRegistry getStatusStore() {
        return statusStore;
    }

    @Override
    public ResponseListener getTokenStore() {
        return events;
    }

    @Override
    public TaskScheduler getFetcher() {
        return loader.getDiskStore();
    }

    public MetaManager getElements() {
        return loader;
    }

    public StampStore getIndex() {
        return loader.getDiskStore();
    }

    @Override
    public ElementKey getOwnEg() {
        return account.getOwner();
    }

    @Override
    public ElementKey getDefaultEg() {
        return profile.getKey();
    }

    public ElementKey getOwnElement() {
        return account.getElementKey();
    }

    @Override
    public ElementKey deriveEg(FileName root, boolean bg) {
        return accounts.resolve(root, bg);
    }

    @Override
    public TaskExecutor getTimers() {
        return timers;
    }

    /**
     * Schedules the owner's stamps to be checked and fetches again every listed entry whose stamp
     * has expired.
     */
    @Override
    public void updateEntries(ElementKey key, List<ElementKey> references, Link3[] metas) {
        final List<KeyPair> expired = new ArrayList<KeyPair>();
        getFetcher().scheduleWithDependencies(key, references, metas, expired);
        ChainPrefetcher.prefetch(new Runnable() {
            @Override
            public void run() {
                for (KeyPair pair : expired) {
                    loader.requestMetaAsync(null, pair, new ElementListenerAdapter() {
                        @Override
                        public void onElementReady(Element2 element) {
                            log.debug("Refreshed {}", element);
                        }
                    });
                }
            }
        });
    }

    @Override
    public Asserts getWaiter() {
        return waiter;
    }

    public ServiceClient getKeyRing() {
        return accounts.getLookup();
    }

    @Override
    public RedeemService getRedeemService() {
        return accounts.getLookup();
    }

    public UserSettings getSyncState() {
        return syncState;
    }

    @Override
    public RelationManager getTracker() {
        return tracker;
    }

    public RelationStore getRelationStore() {
        return tracker.getPrimaryRelations();
    }

    public MembershipManager getMembershipManager() {
        return membershipManager;
    }

    public SessionManager getSessionRegistry() {
        return sessionRegistry;
    }

    public void addSyncItem(ResponseListener item) {
        events.addListener(item);
    }

    /**
     * A clean close clears the cache's dirty flag; otherwise the caches are dropped at the next
     * start.
     */
    public void dispose(boolean clean) {
        log.info("Session of {} closing", profile);
        waiter.dispose();
        syncState.dispose();
        sync.dispose(!clean);
        accounts.dispose();
        timers.dispose();
    }
}
