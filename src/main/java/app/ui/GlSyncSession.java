package app.ui;

import java.util.ArrayList;

/**
 * Session that manages continuous synchronization of unsynchronized nodes in a
 * {@link GroupRecord}
 */
public class GlSyncSession extends ActivatorBase {

    /**
     * Delay in ms before the sync is started again
     */
    static int timeoutMs = 120000;

    private final AllowingTaskQueue tracker;

    /**
     * Instantiates a new node batch session.
     *
     * @param manager
     *            the share manager
     * @param root
     *            the root
     */
    public GlSyncSession(ShareManager manager, GroupRecord root) {
        this(manager, root, new AllowingTaskQueue());
    }

    /**
     * Constructor
     *
     * @param manager
     * @param root
     * @param tracker
     */
    public GlSyncSession(ShareManager manager, GroupRecord root,
                         AllowingTaskQueue tracker) {
        super(manager, root, tracker);
        this.tracker = tracker;
    }

    @Override
    protected void onStart() {
        Element2 root = getCurrent();
        Room stuff = root.getAccount();

        // Without an account nothing is scheduled, so the periodic resync stops here.
        if (stuff == null) {
            return;
        }
        // Syncs only when the account is the root itself or a member of it; membership is asked
        // only of the keys it applies to, so another user's record is not synced.
        if (stuff.getOwner().equals(root.getElementKey())
                || (root.getElementKey().isContainerScoped() && stuff.isMember(root.getElementKey()))) {
            TaskScheduler timer = stuff.getSession().getFetcher();
            // The listener reschedules onStart after completion, which keeps the sync running
            // continuously.
            timer.schedule(root.getElementKey(), new SyncListener3(this));
        }
    }

    @Override
    protected synchronized void refreshIfNeeded() {
        GroupRecord current = (GroupRecord) getCurrent();
        ShareManager manager = current.getContext().getRoster();

        // The record's key is held while the requests go out, so a share that completes at once
        // does not finish the activation before the clearance lists are asked for.
        tracker.acquire(current.getElementKey());

        // Share with all members unless done already
        if (!tracker.isAllowed()) {
            // A placeholder key is queued while the initial share is pending, so the queue is not
            // empty and cannot finish early.
            tracker.enqueue(ElementKey.ONE_MINUS_NINE);
            manager.shareWith(current.getElementKey(), current.getShares(), this);
        }

        // The member share is requested before the base refresh and the assignment sync.
        super.refreshIfNeeded();

        syncAssignments();
        tracker.release(current.getElementKey());
    }

    /**
     * Sync assignments.
     */
    private final void syncAssignments() {
        Element2 root = getCurrent();
        Room user = root.getAccount();

        if (user != null) {
            // Bindings are fetched only when an account exists; subscribeExchanges tolerates a
            // null array.
            @SuppressWarnings("null")
            Binding[] bindings = user.getAccessPolicies(root.getElementKey());
            subscribeExchanges(user, bindings);
        }
    }

    @Override
    protected synchronized void sendRequest(Element2 e) {

        assert e instanceof PasswordAccess || e instanceof ShareBase;

        Room account = e.getAccount();
        boolean clearance = e instanceof ShareBase;
        // Extras are subscribed only for clearances that do not belong to this account.
        if (clearance && !e.getOwner().equals(account.getOwner())) {
            subscribeExchanges(account, ((ShareBase) e).getExtras());
        }

        // The key is queued before the host call and released afterwards, so notifyIfReady sees
        // this key's work as settled.
        tracker.enqueue(e.getElementKey());

        if (clearance) {
            getHost().addClearanceList((ShareBase) e, this);
        } else {

            GroupRecord root = (GroupRecord) getCurrent();
            FolderList pool = root.getFolderPool();
            getHost().applyUpdate(root.getElementKey(), (PasswordAccess) e, pool, this);
        }

        tracker.release(e.getElementKey());

        notifyIfReady();
    }

    @Override
    protected synchronized void handleResponse(ElementException t) {

        // Every error must carry a machine id, since that id is what gets released.
        assert t.getMachineId() != null;

        // Only terminal errors on type-6 elements trigger a membership check.
        if (t.isTerminal() && t.getMachineId().getElementType() == 6) {
            getCurrent().getAccount().scheduleMembershipCheck(t.getMachineId());
        }

        // Releasing the id lets the queue empty even when a request fails.
        tracker.release(t.getMachineId());

        notifyIfReady();

    }

    /**
     * Applies a newer version of the group record
     *
     * @param newRoot
     */
    public synchronized void handleUpdate(GroupRecord newRoot) {
        GroupRecord current = (GroupRecord) getCurrent();

        // Updates are applied only when they are newer and the current sync is done; anything else
        // is dropped.
        if (newRoot.getVersion() > current.getVersion() && tracker.isDone()) {

            // A newer generation resets the tracker and host and fully reactivates the session.
            if (newRoot.getGeneration() > current.getGeneration()) {

                setCurrent(newRoot);
                tracker.reset();

                getHost().reset(newRoot.getElementKey());

                activate(newRoot, null);

            } else {
                // The old share list is captured before setCurrent, then reduced to the shares
                // that were dropped.
                ArrayList keys = new ArrayList(current.getShares());
                setCurrent(newRoot);
                // The placeholder keeps the queue from finishing until the reshare completes.
                tracker.enqueue(ElementKey.ONE_MINUS_NINE);

                tryAttach(newRoot);

                keys.removeAll(newRoot.getShares());
                getHost().removeAll(newRoot.getElementKey(), keys);

                getHost().shareWith(newRoot.getElementKey(), newRoot.getShares(), this);
            }
        }

    }

    @Override
    public synchronized void onEventMessage(ShareBase share) {
        // Acquired before sendRequest, whose release balances it.
        tracker.acquire(share.getElementKey());
        sendRequest(share);
    }

    /**
     * Subscribe exchanges
     */
    private void subscribeExchanges(Room account, Binding[] exchanges) {
        if (exchanges == null) {
            return;
        }

        // All bindings are acquired before any request goes out, so an early completion cannot
        // empty the queue while others are still pending.
        for (Binding gl : exchanges) {
            tracker.acquire(gl.getKey());
        }

        MetaStore gl = account.getSession().getExchangeHub();

        for (Binding ind : exchanges) {
            gl.requestMetaAsync(new ExchangeHandler(this, ind),
                new KeyPair(((GroupRecord) getCurrent()).getElementKey(), ind.getKey()),
                new VersionedUpdater(this));
        }

    }

    @Override
    public void upgrade(Element2 folder) {
        handleUpdate((GroupRecord) folder);
    }

}
