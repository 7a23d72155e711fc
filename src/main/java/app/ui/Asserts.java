/*
 * Runs transactions on a single thread named MetaExecutor. Callers queue them with submit or
 * enqueue; the loop runs each one locally, keeps it in a file-backed pending store, then commits
 * the stored ones one at a time through the dispatcher and removes each only once its delivery
 * succeeds. Each pass of processLoop tries, in order, posted tasks, a finished commit, a new
 * commit, then lock waiters and the next incoming transaction, and it sleeps only when none of
 * them made progress. Fetch results and watched-element updates arrive on other threads and reach
 * the loop through the task queue and wake.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import lombok.SneakyThrows;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages and executes Transactions.
 */
public class Asserts extends Thread implements ResultCallback {

    static final Logger log = LoggerFactory.getLogger(Asserts.class);
    /**
     * Limit on queued plus uncommitted transactions before submit blocks: 10 in debug builds, 100
     * otherwise.
     */
    private static final int MAX_PENDING = BuildFlags.debugFlag ? 10 : 100;

    /**
     * Idle poll interval: 5 minutes in verbose builds, 1 second otherwise. It is static, so
     * setPollInterval changes it for every executor.
     */
    public static long waitTimeMs = BuildFlags.verboseFlag ? 5 * 60 * 1000 : 1000;

    public StampGenerator getIdentity() {
        return identity;
    }

    public StampStore getHintStore() {
        return context.getDiskStore();
    }

    public ElementMessageHandler getMessageHandler() {
        return messageHandler;
    }

    private final EventManager sink;
    private final EntryCache engine;
    final MetaManager context;
    /**
     * Transactions that ran locally and are not yet committed, held in the store named
     * PendingTransactions; its first entry is the one being committed.
     */
    PendingStore pendingStore;
    /**
     * Transactions waiting on locks, drained before new incoming ones. It is null when there are
     * none, and only then may tryStartCommit begin a commit.
     */
    LinkedList<LockWaiter> waitingTransactions;
    /**
     * Earliest time a new commit may start; it is pushed 60 seconds ahead when a delivery fails
     * with an IOException.
     */
    private long nextCommitTime;
    private final LinkedList<Transaction> incomingQueue;
    /**
     * The incoming transaction being tried or run. It is volatile because describeStatus and
     * hasPending read it from other threads.
     */
    private volatile Transaction current;
    /**
     * The commit in flight for the first pending transaction, or null.
     */
    private ResultHolder commit;
    private ResultHandler transactionListener;
    /**
     * Set at the start of each pass and cleared by wake, so a wake that lands after the queues
     * were checked keeps the loop from sleeping.
     */
    private boolean idle;
    /**
     * Commits delivered since the pending count was last zero, shown in the status text.
     */
    private int consecutiveCommits;
    private final TaskDispatcher stateStore;
    private final TaskQueue2 taskQueue;
    private final StampGenerator identity;
    private final ObserverList<Pausable> listeners;
    private ChangeHandler commitPolicy;
    private final ElementMessageHandler messageHandler = new ElementMessageHandler();
    /** The groups and folders this session watches for the others' writes, each once. */
    private final Set<KeyPair> watchedGroups = ConcurrentHashMap.newKeySet();
    /** The account whose folders this session watches, once it is logged in. */
    private volatile ElementKey account;

    public Asserts(StampGenerator id, MetaManager context, EntryCache engine, EventManager sink, File pendingFile, Acceptor2 acceptor2) throws InterruptedException, CacheLockException {
        this(id, context, engine, sink,
             new PersistentPendingStore(pendingFile, "PendingTransactions", acceptor2)
        );
    }

    private Asserts(StampGenerator id, MetaManager context, EntryCache engine, EventManager sink, PendingStore pendingStore) {
        super("MetaExecutor");
        this.sink = sink;
        this.engine = engine;
        this.context = context;
        this.identity = id;
        commit = null;
        consecutiveCommits = 0;
        transactionListener = new NoOpResultHandler();
        stateStore = new ServiceDispatcher(new DefaultProxyProvider(AppManager.getApplicationInfo()));
        listeners = new ObserverList<>();
        taskQueue = new TaskQueue2();
        incomingQueue = new LinkedList<>();
        // A commit may start on an early pass, since tryStartCommit only needs the clock to pass
        // this time.
        nextCommitTime = Clock.milliTime();
        this.pendingStore = pendingStore;
        commitPolicy = new NoOpChangeListener();
        this.context.addListener(this);
        // The thread starts here, at the end of construction, after every field is set.
        start();
    }

    @Override
    public void run() {
        try {
            processLoop();
        } catch (InterruptedException e) {
            // interrupted: the executor stops
        } finally {
            // Closes the store however the loop ends, including after the interrupt sent by
            // dispose.
            pendingStore.close();
        }
    }

    private void processLoop() throws InterruptedException {
        for (; ; ) {
            idle = true;
            // Posted tasks take precedence over commits and new transactions; after any progress
            // the pass starts again from here.
            if (taskQueue.runNext(context)) {
                continue;
            }
            if (tryCommit()) {
                notifyListeners();
                continue;
            }
            if (tryStartCommit()) {
                notifyListeners();
                continue;
            }
            if (tryExecuteNext()) {
                notifyListeners();
                continue;
            }
            synchronized (this) {
                if (idle) {
                    long now = Clock.milliTime();
                    // Sleeps until 50 ms after the next commit may start, capped at waitTimeMs.
                    // With a commit due in 200 ms and waitTimeMs at 1000, it waits 250 ms. After a
                    // failed delivery (60 s ahead), or once the time is more than 50 ms past, it
                    // waits waitTimeMs.
                    long nextCheckMs = nextCommitTime - now + 50;
                    if (nextCheckMs > waitTimeMs || nextCheckMs <= 0) {
                        nextCheckMs = waitTimeMs;
                    }
                    // Wakes any thread waiting on this executor's monitor before the loop itself
                    // sleeps.
                    notifyAll();
                    wait(nextCheckMs);
                }
            }
        }
    }

    public void applyBuilder(TaskBuilder taskBuilder) throws ServiceException, ChainedIOException {
        taskBuilder.build(stateStore);
    }

    /** Sets how long the idle executor waits before it checks its queues again, and wakes it. */
    public synchronized void setPollInterval(long millis) {
        waitTimeMs = millis;
        notifyAll();
    }

    public void setCommitPolicy(ChangeHandler commitPolicy) {
        assert commitPolicy != null;
        this.commitPolicy = commitPolicy;
    }

    protected MetaManager getContext() {
        return context;
    }

    protected EntryCache getEngine() {
        return engine;
    }

    private boolean tryCommit() {
        if (commit == null) {
            return false;
        }
        try {
            // On false, the commit stays in flight and is asked again on a later pass.
            if (commit.deliver(context, commitPolicy)) {
                commit = null;
                // Only a delivered commit leaves the pending store; its head is the transaction
                // that tryStartCommit sent.
                pendingStore.removeFirst();
                if (pendingCount() == 0) {
                    consecutiveCommits = 0;
                } else {
                    consecutiveCommits++;
                }
                return true;
            }
        } catch (IOException e) {
            log.info("Delaying commit of " + commit + " due to " + e);
            // The transaction stays first in the pending store, so tryStartCommit sends it again
            // once nextCommitTime passes.
            commit = null;
            nextCommitTime = Clock.milliTime() + 60000;
            return true;
        }
        return false;
    }

    private boolean tryExecuteNext() {
        // Lock waiters are served before new incoming transactions, and the first waiter must
        // finish before the next one is started.
        if (waitingTransactions != null) {
            if (waitingTransactions.isEmpty()) {
                waitingTransactions = null;
            } else {
                LockWaiter waiter = waitingTransactions.getFirst();
                if (waiter.start(getEngine())) {
                    return true;
                }
                if (waiter.isReady()) {
                    LockWaiter first = waitingTransactions.removeFirst();
                    assert first == waiter;
                    try {
                        waiter.getOrThrow();
                    } catch (ServiceException e) {
                        // A waiter that ended in a ServiceException has its transaction dropped
                        // from the pending store.
                        pendingStore.remove(waiter.getOperation());
                    }
                    return true;
                }
            }
        }
        synchronized (incomingQueue) {
            if (incomingQueue.isEmpty()) {
                return false;
            }
            // The head stays in the queue until tryRun succeeds, so a transaction that cannot run
            // yet is retried on the next pass, ahead of newer ones.
            if (current == null) {
                current = incomingQueue.getFirst();
            }
        }
        notifyListeners();
        if (current.tryRun()) {
            synchronized (incomingQueue) {
                incomingQueue.removeFirst();
            }
            log.info("processing incoming {}", current.toString());
            try {
                notifyListeners();
                current.execute();
                // Reached only when execute returns normally, so aborted or failed transactions
                // are never stored and never committed.
                pendingStore.add(current);
            } catch (AbortException e) {
                // aborted: nothing is stored
            } catch (ServiceException e) {
                // failed: nothing is stored
            } catch (InterruptedException e) {
                // Restores the interrupt flag, so a later wait in processLoop throws and the
                // executor stops.
                Thread.currentThread().interrupt();
            } finally {
                // Cleared in finally, so hasPending and describeStatus stop reporting it whatever
                // execute did.
                current = null;
                synchronized (this) {
                    notifyAll();
                }
            }
            return true;
        }
        return false;
    }

    private boolean tryStartCommit() {
        // At most one commit is in flight, and none starts while lock waiters exist.
        if (!pendingStore.isEmpty() && commit == null && waitingTransactions == null) {
            long now = Clock.milliTime();
            if (now > nextCommitTime) {
                // peek, not remove: the transaction leaves the store only when tryCommit sees it
                // delivered.
                Transaction t = pendingStore.peek();
                commit = new ResultHolder(this, t);
                try {
                    t.executeWith(stateStore, commit);
                } catch (ElementException e) {
                    // A failure to send is recorded on the holder rather than thrown, and commit
                    // stays set for tryCommit.
                    commit.fail(e);
                }
                return true;
            }
        }
        return false;
    }

    public void submit(Transaction t) {
        // Blocks the caller while more than MAX_PENDING transactions are queued or uncommitted.
        waitForCapacity();
        enqueue(t);
    }

    public void waitForCapacity() {
        waitUntilBelow(MAX_PENDING);
    }

    @SneakyThrows
    public void waitUntilBelow(int maxPending) {
        // Polls every 50 ms; @SneakyThrows lets an InterruptedException from sleep escape without
        // being declared.
        while (pendingCount() > maxPending) {
            Thread.sleep(50);
        }
        // The timeout scales with the limit: 100 gives 5000 and 10 gives 500.
        context.setRequestTimeout(maxPending * 50);
    }

    public void enqueue(Transaction t) {
        assert t != null;
        log.info("Queued new transaction " + t);
        synchronized (incomingQueue) {
            incomingQueue.addLast(t);
        }
        wake();
    }

    protected synchronized void wake() {
        notifyAll();
        idle = false;
    }

    @Override
    public void onResult(ElementFetch fetch) {
        assert fetch.hasOutcome();
        // A fetched group, folder or account element starts being watched the first time it is
        // seen.
        startsWatching(fetch.getPair());
        // The fetch is handed to the executor thread's task queue rather than handled on the
        // calling thread.
        taskQueue.offerTask(fetch);
        wake();
    }

    /**
     * A group's element (type 12, public 13), or the account's root, a folder (15) or a folder's
     * journal (46, which a delete from the folder writes without the folder) of the account or of a
     * group, fetched, read from the cache or made by the session first, has the session watch it,
     * so the writes of the group's other members, or of the account's other computers, are taken up.
     */
    @Override
    public boolean startsWatching(KeyPair pair) {
        // && binds tighter than ||, so only the folder and journal types need the owner test. add
        // runs only when one case matches and returns false for a pair already watched, so each
        // pair is selected once.
        if ((pair.getElementType() == 12 || pair.getElementType() == 13
                || (pair.getElementType() == SharedFolder.TYPE_ID || pair.getElementType() == 46)
                        && (pair.getOwner().equals(account) || pair.getOwner().matchesAnyType((byte) 12, (byte) 13))
                || pair.getElement().equals(account))
                && watchedGroups.add(pair)) {
            select(pair);
            return true;
        }
        return false;
    }

    public void schedulePieceLoad(ElementKey elementKey, ResolvedTypeView value) {
        taskQueue.offerRunnable(new PieceLoader(this, elementKey, value));
        wake();
    }

    public static boolean isExecutorThread() {
        // Matches the name given to the thread in the constructor.
        return "MetaExecutor".equals(Thread.currentThread().getName());
    }

    /**
     * Plans are built and transactions executed on the executor thread only.
     */
    public static boolean isValidState() {
        return isExecutorThread();
    }

    public static boolean isEnabled() {
        return isExecutorThread();
    }

    public String describeWaiting() {
        try {
            synchronized (incomingQueue) {
                // Names the newest queued transaction; on an empty queue getLast throws, and the
                // plain waiting text is returned.
                return Messages.getString("TPMonitor.WaitingFor", incomingQueue.getLast().toString());
            }
        } catch (NoSuchElementException e) {
            // no transaction queued
        }
        return Messages.getString("TPMonitor.Waiting");
    }

    public void addListener(Pausable listener) {
        listeners.add(listener);
    }

    public void removeListener(Pausable c) {
        listeners.remove(c);
    }

    /** Whether a transaction is queued, being run, or run and not yet committed. */
    public boolean hasPending() {
        // While a transaction executes it is in neither the queue nor the store, so current is
        // checked as well.
        return pendingCount() > 0 || current != null;
    }

    public int pendingCount() {
        // Counts queued transactions not yet run plus those that ran and await commit.
        return incomingQueue.size() + pendingStore.getSize();
    }

    @Override
    public void onError(ElementFetch fetch) {
        sink.scheduleResult(fetch);
    }

    public void post(Runnable l) {
        taskQueue.offerRunnable(l);
        wake();
    }

    final void notifyListeners() {
        for (Pausable l : listeners) {
            l.pause();
        }
    }

    public String describeStatus() {
        // Reads current once, since the executor may clear it in the meantime.
        Transaction t = current;
        String currentDescription = t == null ? null : t.getName();
        if (currentDescription == null) {
            int n = pendingCount();
            if (n == 0) {
                return null;
            } else {
                // Shows the commits done so far against the number still pending, for example 3
                // and 5.
                return Messages.getString("StatusFacade.trans.pending2", consecutiveCommits, n);
            }
        } else {
            return currentDescription;
        }
    }

    public void dispose() {
        // Interrupting makes processLoop's wait throw, which ends run and closes the pending
        // store.
        interrupt();
    }

    @Override
    public String toString() {
        return getName() + ", " + describeStatus();
    }

    public void setAccount(ElementKey account) {
        this.account = account;
    }

    public void setTransactionListener(ResultHandler transactionListener) {
        this.transactionListener = transactionListener;
    }

    public ResultHandler getTransactionListener() {
        return transactionListener;
    }

    public void dispatchEntry(ElementKey logicalKey, OwnerEntry typeMeta, AccessProvider accessProvider) {
        // The single entry goes out as a one-element array, and results come back to an
        // ExecutionCallback bound to the key.
        stateStore.queueNotify(new ExecutionCallback(this, logicalKey), logicalKey, new OwnerEntry[]{typeMeta}, accessProvider);
    }

    /**
     * Watches the element: the server answers when it is written; its newest stamp is then purged,
     * the stamps of its tree loaded and the cached boxes of the tree loaded anew.
     */
    public void select(KeyPair element) {
        // Each watch gets its own ExecutionCallback holding the pair, so the callback can select
        // the pair again after an update.
        stateStore.queueSelect(new ExecutionCallback(this, element), element);
    }

    /**
     * Loads every cached box of the owner's tree anew, as the stamps known for it changed: the
     * owner's own element, which the change dropped, and each element the session holds. An
     * element it doesn't hold yet is one its own running write creates, and is left to that write.
     * The boxes are loaded on the executor thread, which answers the transactions waiting for them.
     */
    void reloadTree(ElementKey owner) {
        // Runs as a posted task, so the reload happens on the executor thread between
        // transactions.
        post(() -> {
            for (CacheEntry box : engine.entriesOf(owner)) {
                try {
                    if (!box.getKey().getElement().equals(owner))
                        context.loadMeta(box.getKey());
                    engine.load(box, null);
                } catch (ElementException e) {
                    log.debug("{} is left to the write that creates it", box);
                }
            }
        });
    }

}
