package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Base of a transaction.
 */
public abstract class Transaction extends AbstractRecord2 {

    private static final Logger log = LoggerFactory.getLogger(Transaction.class);

    /** An exception describing the failure, if the Transaction aborted; null otherwise. */
    private ServiceException failure = null;
    private ServiceException retryFailure = null;
    /** Version attached to this transaction. */
    private Version2 version;
    /** Context of the executed transaction. */
    private ResolvedTypeView context;

    private ResultHandler listener;
    private volatile boolean finished = false;

    /** Used for debugging. */
    private Exception instantiationStack;

    /** Plan of this transaction; cleared once it has executed. */
    private OperationPlan runner;
    /** Accumulates pending change notifications. */
    private ItemListMessage pendingChanges;
    /** The number of elements in the transaction footprint. */
    private int sequence;
    /** Footprint of the executed transaction. */
    private TransactionRecord state;
    private OperationContext2 result;
    /** Tracker of exclusions released by this transaction. */
    private ExclusionTracker lockTracker;

    /** ElementKey of the selected account. */
    private ElementKey rootKey;
    /** id of the execution target. */
    private ElementKey entityKey;

    boolean callbackDone = false;

    /**
     * Creates a transaction for the given entity.
     *
     * @param context Context used to look up the account and binding stores
     * @param entityKey ElementKey of the entity that this transaction targets.
     * @param extraKeys array of additional entry keys with read/write access
     */
    public Transaction( SessionContext context, ElementKey entityKey, ElementKey... extraKeys) {
        // The cast requires every SessionContext passed here to also be a ResolvedTypeView, or
        // construction fails with a ClassCastException.
        this.context = (ResolvedTypeView) context;
        rootKey = context.getOwnEg();
        this.entityKey = entityKey;
        // The plan is built inside the constructor, so an overriding isTracked runs before
        // subclass fields are initialized and must not depend on them.
        runner = new OperationPlan( this.context.getTransactionManager(), this, entityKey, extraKeys,
                isTracked() );
        // Captured only for its stack trace, which is chained into every failure and shown by
        // toDebugString to locate where this transaction was created.
        instantiationStack = new Exception("Instantiation Stack");
    }

    /**
     * Creates a transaction targetting an explicit id array. Prepends the given id to that array.
     *  @param context Context used to look up the account and binding stores
     * @param entityKey ElementKey of the entity that this transaction targets.
     * @param targets array of additional keys with read/write access
     */
    protected Transaction( SessionContext context, ElementKey entityKey, ElementKey incrementId, ElementKey[] targets) {
        List list = new ArrayList();
        // The increment id always comes first, ahead of all the given targets; an empty targets
        // array leaves just that one id.
        list.add(0, incrementId);
        list.addAll( Arrays.asList( targets));

        this.context = (ResolvedTypeView) context;
        rootKey = context.getOwnEg();
        this.entityKey = entityKey;
        runner = new OperationPlan( this.context.getTransactionManager(), this, entityKey, (ElementKey[]) list.toArray( new ElementKey[0]),
                isTracked() );
        instantiationStack = new Exception("Instantiation Stack");
    }

    /**
     * Creates a transaction targeting the first of a list of entries. The entity key is the owner
     * of the first entry.
     *  @param targets list entries targeted by the transaction. Must not be empty.
     */
    public Transaction( Element2... targets) {
        // Throws ArrayIndexOutOfBoundsException when called with no targets; session and owner
        // come from the first target only.
        this( targets[0].getSession(), targets[0].getOwner(), concatKeys( targets));
    }

    public void setListener( ResultHandler listener) {
        this.listener = listener;
    }

    /**
     * The listener moves to the target and is cleared here, so completion or failure is reported
     * through the target and not twice.
     */
    protected void transferListener( Transaction target) {
        target.setListener( listener);
        listener = null;
    }

    /**
     * The login name of the session's account.
     */
    protected Handle resolveMetadata() {
        return context.getAccount().getIdentity().getIdentity();
    }

    /**
     * Entries of the write targets come first, in order, followed by the other ids; for example 2
     * targets and 1 extra id give an array of length 3.
     */
    protected static ElementKey[] concatKeys( Element2[] writeTarget, ElementKey... otherTargets) {
        ElementKey[] result = new ElementKey[ writeTarget.length + otherTargets.length];
        for ( int i = 0; i < writeTarget.length; i++)
            result[ i] = writeTarget[ i].getEntry();
        System.arraycopy( otherTargets, 0, result, writeTarget.length, otherTargets.length);
        return result;
    }

    /**
     * Returns the keys of the targets, skipping attached shared folders without read access,
     * followed by the references of attached tree nodes.
     */
    @Nonnull
    protected static ElementKey[] collectReadableKeys( Element2... targets) throws ElementException {
        return collectKeys( true, targets);
    }

    /**
     * Returns the keys of the targets, skipping attached shared folders without read access,
     * followed by dep and the references of attached tree nodes.
     */
    @Nonnull
    protected static ElementKey[] collectReadableKeysPlus( Element2[] targets, ElementKey... dep) throws ElementException {
        return collectKeys( true, targets, dep);
    }

    /**
     * Returns the keys of all targets, followed by the references of attached tree nodes.
     */
    @Nonnull
    protected static ElementKey[] collectAllKeys( Element2... targets) {
        // The non-readable path skips no entries, so a Failure is not expected here; with
        // assertions off this still returns null despite the annotation.
        try {
            return collectKeys( false, targets);
        } catch ( ElementException ex) {
            assert false;
            return null;
        }
    }

    @Nonnull
    private static ElementKey[] collectKeys( boolean readable, Element2[] writeTarget, ElementKey... otherTargets)
            throws ElementException
    {
        List result = new ArrayList();
        // A target is left out only when reading is requested, it is an attached SharedFolder, and
        // its host has no read access.
        for ( Element2 w: writeTarget)
            if ( !readable || !( w instanceof SharedFolder) ||
                    !( ( SharedFolder) w).isAttached() ||
                    ( ( SharedFolder) w).hasReadAccess( w.getHost()))
                result.add( w.getEntry());
        // Extra ids sit between the target entries and the tree node references, so the order is
        // entries, extras, then refs.
        result.addAll( Arrays.asList( otherTargets));
        for ( Element2 w: writeTarget)
            if ( w instanceof TreeNode && ( ( TreeNode) w).isAttached())
                result.add( ( ( TreeNode) w).getRef());
        return ( ElementKey[]) result.toArray( new ElementKey[ result.size()]);
    }

    /**
     * Gets the id of this transaction's selected account.
     */
    public ElementKey getRootKey() {
        return rootKey;
    }

    public ElementKey getEntityKey() {
        return entityKey;
    }

    /**
     * Returns additional keys; none by default.
     */
    public ElementKey[] getExtraKeys() {
        // Null rather than an empty array, so callers must check before iterating.
        return null;
    }

    protected boolean isTracked() {
        return true;
    }

    /**
     * Adds a strategy disabling locking and, unless the build flag is set, a tracker for exclusions.
     */
    protected void addTrackers( ArrayList<TargetFinder> list) {
        list.add( new NoLockStrategy());
        // When the build flag is set no ExclusionTracker exists, which is why both trackChanges
        // entry points do nothing in that case.
        if ( !BuildFlags.debugFlag) {
            lockTracker = new ExclusionTracker();
            list.add( lockTracker);
        }
    }

    /**
     * Prepares this transaction. Returns whether it is ready to execute or has failed.
     */
    protected boolean tryRun() {
        // A recorded failure is final; the plan is never started again.
        if ( failure != null)
            return true;
        try {
            // A pending retry is raised through the same handling path, so it becomes the recorded
            // failure.
            if ( retryFailure != null)
                throw retryFailure;
            // Trackers are added and the transaction registered only on the first call, so
            // repeated polling does not start the plan twice.
            if ( !runner.isStarted()) {
                ArrayList trackers = new ArrayList();
                addTrackers( trackers);
                context.getTransactionManager().register( this);
                try {
                    runner.start( trackers);
                } catch ( Prelude ex) {
                    throw wrapFailure( ex);
                }
            }
            return runner.isReady();
        } catch ( ServiceException ex) {
            handleError( ex);
            return true;
        } catch ( RuntimeException ex) {
            handleError( ex);
            return true;
        } catch ( AssertionError ex) {
            handleError( ex);
            return true;
        }
    }

    /**
     * Marks this transaction for a retry, or records the failure, after a transaction on the
     * same items failed.
     * @param ex the failure of the other transaction
     * @param cause entry affected by the failure
     */
    public void scheduleRetry( ServiceException ex, KeyPair cause) {
        // Only the first retry request counts, and only when nothing has executed yet or the
        // footprint includes the failed element.
        if ( retryFailure == null && ( state == null || state.hasTarget( cause.getElement()))) {
            try {
                // By default this always throws, so the failure is chained and kept; an override
                // that returns normally turns it into a plain retry instead.
                throwPreviousFailure( ex);
                log.info("retrying " + getName());
                retryFailure = new AbortException("Retrying");
            } catch ( ServiceException ex1) {
                retryFailure = ex1;
            }
        }
    }

    protected void throwPreviousFailure( ServiceException ex) throws ServiceException {
        throw new ServiceException("Transaction failed because of a previously failed transaction" +
                " on the same items.", ex);
    }

    /**
     * Executes this Transaction.
     * @throws ServiceException if any error occurred.
     */
    final void execute() throws ServiceException, InterruptedException {
        // Runs only with assertions on, which makes it the opposite of awaitExecution's check.
        assert Asserts.isEnabled();
        if ( hasFailed())
            throw failure;
        LockedTransaction kb = runner.toReplayed();
        try {
            // Saved so attachContext can later restore the footprint with the same element count.
            sequence = kb.getElementCount();
            // Write access is checked for both arguments and pending items before anything is
            // cleaned, prepared or written.
            checkWriteAccess( getAccessLevels( kb.getArguments()), kb.getArguments());
            checkWriteAccess( getAccessLevels( kb.getPendingItems()), kb.getPendingItems());
            // Switched to the store as provider again after doExecute, because the session handle
            // visit has to read from the store as well.
            kb.useStoreAsProvider();
            kb.clean();
            kb.prepare();
            doExecute( kb);
            if ( getSessionHandle() != null) {
                kb.useStoreAsProvider();
                getSessionHandle().visit( kb);
            }
            // The footprint is taken only after commit, so a failure before this point leaves
            // state null.
            kb.commit();
            state = kb.toFootprint( getType());
            completeWith( kb);
        } catch ( ServiceException ex) {
            assert runner != null;
            handleError( ex);
            throw failure;
        } catch ( ElementException ex) {
            assert runner != null;
            handleError( ex);
            throw failure;
        } catch ( RuntimeException ex) {
            // Unexpected runtime errors are logged at high priority and the thread is held for ten
            // seconds before rethrowing, which slows down repeated failures.
            assert runner != null;
            handleError( ex);
            logAndBackOff( ex);
            throw failure;
        } catch ( AssertionError ex) {
            assert runner != null;
            handleError( ex);
            logAndBackOff( ex);
            throw failure;
        }
    }

    /** Logs an unexpected error and pauses the current thread for ten seconds. */
    private void logAndBackOff( Throwable ex) {
        log.error("Transaction#execute @HIGHPRIO", ex);
        try {
            Thread.sleep(10000);
        } catch ( InterruptedException ex1) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Does nothing once execution has ended, so a late error cannot overwrite the result of a
     * finished transaction.
     */
    public void handleError( Throwable ex) {
        if ( !isExecuted())
            recordFailure( ex, null);
    }

    private void recordFailure( Throwable ex, Set<ElementKey> changes) {
        ServiceException failure = wrapFailure( ex);
        reportFailure( failure, changes, null);
        markFailed( failure);
    }

    /**
     * Performs the operations of this transaction on the given context.
     */
    protected abstract void doExecute( OperationContext kb) throws ElementException, ServiceException;

    /**
     * Stores the executed context, clears the plan and wakes up waiting threads.
     */
    private void completeWith( LockedTransaction kb) {
        result = kb;
        runner = null;
        try {
            dispatchResults( kb);
        } finally {
            synchronized ( this) {
                notifyAll();
            }
        }
    }

    private void dispatchResults( LockedTransaction kb) {
        cleanUpKeys( kb.getArguments(), kb.getRemovedItems(), kb.getPendingItems(), kb.getLockIds());
    }

    /**
     * Throws exception if write access is not granted for an array of items.
     */
    protected void checkWriteAccess( Permission[] types, Element2[] items) throws ServiceException {
        try {
            if ( items != null) {
                for ( Element2 w: items) {
                    Role2 level = w.getEffectiveAccessLevel();
                    // The first item is named in the message even when a later item is the one
                    // that fails the check.
                    if ( !level.allowsAll( types))
                        throw new FacadeFailure("No write access to " + items[ 0] +
                                ", level " + level + ", req: " + Arrays.toString( types));
                }
            }
        } catch ( ElementException ex) {
            throw new ServiceException( ex);
        }
    }

    /**
     * Marks this transaction as finished and notifies the listener of its completion.
     */
    protected void notifyCompletion( ShareContainer changes, ChangeHandler listener) {
        log.info("transaction " + getName() + " completed");
        ResultHandler recipient = null;
        synchronized ( this) {
            finished = true;
            try {
                recipient = this.listener == null ? context.getWaiter().getTransactionListener() : this.listener;
            } finally {
                notifyAll();
            }
        }
        if (recipient != null)
            context.getTimers().submit( new CompletionTask( this, recipient));
    }

    /**
     * Whether execution has ended, successfully or not.
     */
    public boolean isExecuted() {
        // A null plan marks successful execution, because completeWith clears it.
        return runner == null || hasFailed();
    }

    /**
     * Indicates whether this Transaction has failed.
     */
    public boolean hasFailed() {
        return failure != null;
    }

    /**
     * Expected only with assertions off; a recorded failure is rethrown as an unchecked throw
     * through SneakyThrows.
     */
    @SneakyThrows
    public synchronized void awaitExecution() {
        assert !Asserts.isEnabled();
        while ( !isExecuted())
            wait();
        if ( hasFailed())
            throw failure;
    }

    /** Registers this transaction and waits until it is done; a failure is thrown. */
    public void revoke() {
        registerNonBlocking();
        awaitCompletion();
    }

    public boolean isFinished() {
        return finished;
    }

    @SneakyThrows
    public synchronized void awaitCompletion() {
        // The failure is checked before every wait, so a transaction that failed never blocks its
        // waiters.
        while ( !finished) {
            if ( failure != null)
                throw failure;
            wait();
        }
    }

    /**
     * Waits for CompletionTask to set callbackDone; a failure ends the wait with the exception.
     */
    public synchronized void awaitCallbackDone() throws InterruptedException, ServiceException {
        while ( !callbackDone) {
            if ( failure != null)
                throw failure;
            wait();
        }
    }

    /**
     * Attaches context to this transaction and restores its executed state.
     */
    protected void attachContext( ResolvedTypeView context) throws ServiceException {
        try {
            this.context = context;
            this.context.getTransactionManager().register( this);
            ensureListener();
            // Requires state, which is the serialized footprint, to be set; a never-executed
            // transaction would fail here with a NullPointerException.
            result = state.restore( this.context.getStore(), this,
                    this.context.getTransactionManager(), sequence);
            cleanUpKeys( result.getArguments(), result.getRemovedItems(),
                    result.getPendingItems(), result.getLockIds());
        } catch ( ServiceException ex) {
            reportFailure( ex, null, null);
            markFailed( ex);
            throw ex;
        }
    }

    private void reportFailure( ServiceException ex, Set<ElementKey> changes, VersionedMeta[] authoritative) {
        context.getTransactionManager().reportFailure( context.getTokenStore(), this, ex, changes,
                authoritative);
    }

    protected Permission[] getAccessLevels( Element2[] targets) {
        List operations = new ArrayList();
        if ( targets != null)
            for ( Element2 w: targets) {
                // Each element type maps to one permission; duplicates are dropped while
                // first-seen order is kept.
                Permission op = Permission.fromCode( w.getEntry().getElementType());
                if ( !operations.contains( op))
                    operations.add( op);
            }
        return ( Permission[]) operations.toArray( new Permission[ operations.size()]);
    }

    protected AbstractRefRecord resolveFirstEntity( Element2[] targets) throws ElementException {
        try {
            MetaStore loader = context.getLoader();
            return targets[ 0].open( loader);
        } catch ( ProtocolException2 ex) {
            // Protocol errors are rethrown unchecked, so execute's RuntimeException path
            // (ten-second back-off) handles them.
            throw new RuntimeException( ex);
        }
    }

    /**
     * Subclasses can override this to supply a handle visited after execution.
     */
    protected BaseMessage2 getSessionHandle() {
        return null;
    }

    protected ShareAccessMessage getExtraData() {
        return null;
    }

    protected BindingMessage getHints() {
        return null;
    }

    /**
     * Subclasses can override this to supply changes handled after commit.
     */
    protected ChangeSet getPostCommitHook() {
        return null;
    }

    /**
     * Passes this transaction to the dispatcher, or reports a pending retry failure to the holder.
     * @throws Failure if any data was missing
     */
    public final void executeWith( TaskDispatcher transactionManager, ResultHolder result)
            throws ElementException
    {
        // A pending retry is handed to the holder and the transaction is not dispatched.
        if ( retryFailure != null) {
            result.fail( retryFailure);
            return;
        }
        try {
            assert failure == null;
            // Relies on state being set, so this may only run after execution or restoration.
            invoke( transactionManager, resolveFirstEntity( getState().getExisting()), result);
        } catch ( ServiceException ex) {
            result.fail( ex);
        }
    }

    /**
     * Queues a refresh operation with the transaction manager.
     */
    protected void invoke( TaskDispatcher transactionManager, AbstractRefRecord record, Archiver listener)
            throws ElementSuspendedException
    {
        TransactionRecord footprint = getState();
        transactionManager.queueRefresh( listener, new Footprint( footprint),
                new TransactionPayload( this), record, record.getLocator());
    }

    /**
     * Records a pending change for the keys released by this transaction.
     */
    public void trackChanges( FileItem envelope, OperationContext kb) {
        // Removes the exclusion held for the root key; only keys actually released produce a
        // pending change.
        if ( !BuildFlags.debugFlag)
            trackChanges( envelope, lockTracker.removeExclusion( getRootKey()), kb);
    }

    public void trackChanges( FileItem container, Collection<ElementKey> removed, OperationContext kb) {
        // Nothing is recorded when no keys were released or the container's attributes are
        // ignored.
        if ( !removed.isEmpty() && !container.getName().isIgnored()) {
            if ( pendingChanges == null)
                pendingChanges = new ItemListMessage( true);
            pendingChanges.addItem(
                    new RecordAction( getType(), getRootKey(), container.getOwner(), removed,
                            container.getKeysFor( kb)));
        }
    }

    /**
     * Records a pending change for the keys released by this transaction, including the owner key
     * of the given metadata.
     */
    public void trackChanges( SharedFolder owner, RecordEntry realmMeta, OperationContext kb) {
        if ( !BuildFlags.debugFlag)
            trackChanges( owner, realmMeta, lockTracker.removeExclusion( getRootKey()), kb);
    }

    public void trackChanges( SharedFolder f, RecordEntry realmMeta, HashSet<ElementKey> removed,
                              OperationContext kb)
    {
        if ( !removed.isEmpty()) {
            if ( pendingChanges == null)
                pendingChanges = new ItemListMessage( true);
            ElementKey[] ancestors = f.getKeysFor( kb);
            // The metadata owner key is appended after the ancestor keys, so the array has
            // ancestors.length + 1 entries.
            ElementKey[] keys = ArrayUtil.append( ancestors, realmMeta.getOwnerKey(),
                    new ElementKey[ ancestors.length + 1]);
            pendingChanges.addItem(
                    new RecordAction( getType(), getRootKey(), f.getOwner(), removed, keys));
        }
    }

    protected ItemListMessage getPendingChanges() {
        return pendingChanges;
    }

    protected OptionListMessage getLockHints() {
        return null;
    }

    public boolean isDisabled() {
        return BuildFlags.debugFlag;
    }

    @Deprecated
    protected RecordAction getPendingResult() {
        return pendingChanges == null ? null : pendingChanges.getFirstItem();
    }

    /**
     * Invalidates this transaction after an expected exception occurred. The versions it wrote
     * leave their elements, which read, and are shown, as they were stored before.
     *  @param ex the cause
     */
    protected synchronized void abortWith( Throwable ex) {
        assert !finished;
        ResponseListener listener = getContext().getTokenStore();
        for ( Element2 written: state.getExisting()) {
            written.detachPredecessor();
            if ( listener != null && written.getPredecessor() != null)
                listener.onFailure( ( ( Element2) written.getPredecessor()).getPolicy());
        }
        // Requires that execution has produced a footprint; the affected keys are reported as
        // changes together with the failure.
        recordFailure( ex, state.getAffectedKeys());
    }

    private ServiceException wrapFailure( Throwable error) {
        ServiceException ex = classifyFailure( error);
        // Chained here and again in markFailed, so the creation stack is attached on both paths.
        ex.chainCause( instantiationStack);
        return ex;
    }

    private ServiceException classifyFailure( Throwable ex) {
        // Relation events schedule callbacks before becoming a skip (AbortException).
        if ( ex instanceof RelationEvent) {
            scheduleCallbacks( ( ( RelationEvent) ex).getRelation());
            return new AbortException( ex);
        }
        if ( ex instanceof FailureMessage)
            return new FacadeFailure( ex);
        if ( ex instanceof AbortException)
            return ( AbortException) ex;
        // When skippable, service failures are downgraded to aborts, so they are logged as skipped
        // rather than failed.
        if ( ex instanceof ServiceException)
            return isSkippable() ? new AbortException( ex) : ( ServiceException) ex;
        return new ServiceException( ex);
    }

    private void markFailed( ServiceException ex) {
        ResultHandler recipient = null;
        synchronized ( this) {
            failure = ex;
            failure.chainCause( instantiationStack);
            try {
                // A skipped transaction notifies only an explicit listener; a real failure falls
                // back to the dispatcher's default handler.
                if ( failure instanceof AbortException || isSkippable()) {
                    log.info("transaction " + getName() + " skipped");
                    recipient = listener;
                } else {
                    log.info("transaction " + getName() + " failed", ex);
                    recipient = listener == null ? context.getWaiter().getTransactionListener() : listener;
                }
            } finally {
                notifyAll();
            }
        }
        if ( recipient != null)
            context.getTimers().submit( new FailureTask( this, recipient, ex));
    }

    /**
     * Whether failures of this transaction are treated as skipped.
     */
    protected boolean isSkippable() {
        return false;
    }

    public void ensureListener() {
        if ( listener == null)
            listener = new NoOpResultHandler();
    }

    /**
     * Remaps ids of arguments and completes this transaction after commit.
     */
    protected void finishExecution( MetaManager remapper, ShareContainer changes, ChangeHandler listener) {
        // Ids are remapped before failure reporting and cleanup, so both work with the final ids.
        state.remapIds( remapper, changes);
        for ( Element2 made: state.getCreated())
            context.getWaiter().startsWatching( made.ownerPointer());
        reportFailure( null, null, changes.getChildren());
        applyCommitted( changes.getPayload());
        notifyCompletion( changes, listener);
        cleanUpKeys( result.getArguments(), result.getRemovedItems(), result.getPendingItems(),
                result.getLockIds());
        SharePayload payload = changes.getPayload();
        if ( payload != null && payload.hasLinks()) {
            context.getSessionRegistry().updateAll( payload.getLinks());
            context.getSessionRegistry().refreshSession( getEntityKey());
        }
        ChangeSet hook = getPostCommitHook();
        if ( hook != null) {
            ReferenceSet deps = DomainApplication.getQueue().createReferenceSet();
            for ( DeleteOperation cc: hook.getBlobEntries())
                deps.track( cc.getHeader());
            hook.visitJournals( new ReferenceCollector( this, deps));
        }
    }

    private void applyCommitted( SharePayload changes) {
        if ( changes != null) {
            scheduleCallbacks( changes.getItems());
            commitRecords( changes.getHeader());
        }
    }

    private void commitRecords( UploadBatch changes) {
        if ( changes != null) {
            DomainApplication.getQueue().getLoader().queueUploads( "commit", changes, true);
            for ( UploadItem2 u: changes.getPendingUploads())
                new MarkUploadedTransaction( getContext(), u.getItemId(), u.getSource()).registerNonBlocking();
        }
    }

    private void scheduleCallbacks( Relation... args) {
        if ( args != null && args.length > 0)
            getContext().getTimers().scheduleWithTimeout( 0, 2000,
                    new BatchRunnable( this, args));
    }

    private void cleanUpKeys( Element2[] writeTarget, Element2[] args, Element2[] pendingResult,
                              ElementKey[] locks)
    {
        ResponseListener listener = getContext().getTokenStore();
        // All cleanup is skipped when no token store is set.
        if ( listener != null) {
            collectRecords( writeTarget, args, listener);
            if ( pendingResult != null)
                for ( Element2 e: pendingResult)
                    if ( e != null)
                        listener.onFailure( new ElementEvent( e, null, Category.CRYPTO_CLEAN));
            if ( locks != null) {
                for ( ElementKey key: locks)
                    listener.onEnvelope( new KeyPair( getEntityKey(), key), null, Category.DELETED);
            }
        }
    }

    public ResolvedTypeView getContext() {
        return context;
    }

    protected void collectRecords( Element2[] targets, Element2[] args,
                                   ResponseListener listener)
    {
        for ( Element2 w: targets)
            if ( w != null)
                listener.onFailure( w.getPolicy());
        for ( Element2 e: args)
            if ( e != null)
                listener.onFailure( e.getPolicy());
    }

    protected TransactionRecord getState() {
        return state;
    }

    /** The footprint of the executed transaction, whose targets it locks when replayed. */
    public TransactionRecord getLockPlan() {
        return state;
    }

    public void registerBlocking() {
        getContext().getWaiter().submit( this);
    }

    public Transaction registerNonBlocking() {
        getContext().getWaiter().enqueue( this);
        return this;
    }

    /**
     * Values ending in EXECUTE wait for execution and values ending in COMMIT wait for completion;
     * values without either return right after registration.
     */
    public void applyMode( CommandMode onFailure) {
        switch ( onFailure) {
            case GO:
                registerNonBlocking();
                break;
            case EXECUTE:
                registerNonBlocking();
                awaitExecution();
                break;
            case COMMIT:
                registerNonBlocking();
                awaitCompletion();
                break;
            case BLOCKING_GO:
                registerBlocking();
                break;
            case BLOCKING_EXECUTE:
                registerBlocking();
                awaitExecution();
                break;
            case BLOCKING_COMMIT:
                registerBlocking();
                awaitCompletion();
                break;
            default:
                break;
        }
    }

    /**
     * Sets the version attached to this transaction.
     */
    public void setVersion( Version2 id) {
        version = id;
    }

    public Version2 getVersion2() {
        return version;
    }

    public String getName() {
        return describeType();
    }

    private String describeType() {
        return "Transaction." + getType();
    }

    public String getDescription() {
        return null;
    }

    @Override
    public final boolean equals( Object obj) {
        return this == obj;
    }

    @Override
    public final int hashCode() {
        return super.hashCode();
    }

    public String toDebugString() {
        return toString() + " on " + getState() + ", instantiator: " +
            ( instantiationStack == null ? null : ArrayUtil.toString( instantiationStack.getStackTrace()));
    }

    @Override
    public String toString() {
        String typeName = describeType();
        return typeName.equals( getName()) ? typeName : typeName + " - " + getName();
    }

    public Transaction() {}

    @Override
    public int readFieldCount( ByteBuffer buf)
    {
        int n = super.readFieldCount( buf);
        // The field count is one signed byte; each field is an unsigned-short length, an int id,
        // then the value. Unknown ids are kept as extras.
        int len = buf.get();
        for ( int i = 0; i < len; i++) {
            int length = BufferCodec.readUnsignedShort( buf);
            int nextId = buf.getInt();
            int marker = buf.position();
            switch ( nextId) {
                case -2110569986: sequence = BufferCodec.readIntAlt( buf); break;
                case -2099256414: entityKey = ElementKey.readKey( buf); break;
                case -1161803523: pendingChanges = ( ItemListMessage) deserialize( buf); break;
                case -636732673: state = TransactionRecord.fromBytes( buf); break;
                case 887005661: rootKey = ElementKey.readKey( buf); break;
                default: addExtra( buf, length, nextId, n);
            }
            readExtra( buf, marker, length, nextId);
        }
        return n + 1;
    }

    @Override
    public int writeFieldCount( ByteBuffer buf)
    {
        int bytesWritten = super.writeFieldCount( buf);
        // Field count is stored as a byte, which limits how many fields fit.
        byte totalFields = 0;
        int countIdx = reserveByte( buf);
        if ( pendingChanges != null) {
            totalFields++;
            int lengthIdx = reserveLength( buf, -1161803523);
            pendingChanges.toBytes( buf);
            patchLength( buf, lengthIdx);
        }
        if ( rootKey != null) {
            totalFields++;
            int lengthIdx = reserveLength( buf, 887005661);
            rootKey.toBytes( buf);
            patchLength( buf, lengthIdx);
        }
        if ( state != null) {
            totalFields++;
            int lengthIdx = reserveLength( buf, -636732673);
            state.toBytes( buf);
            patchLength( buf, lengthIdx);
        }
        // The sequence is always written, even when it is 0.
        totalFields++;
        int lengthIdx = reserveLength( buf, -2110569986);
        BufferCodec.putInt( sequence, buf);
        patchLength( buf, lengthIdx);
        if ( entityKey != null) {
            totalFields++;
            int lengthIdx2 = reserveLength( buf, -2099256414);
            entityKey.toBytes( buf);
            patchLength( buf, lengthIdx2);
        }
        writeCountedExtras( buf, totalFields, countIdx, bytesWritten);
        return bytesWritten + 1;
    }
}
