package app.ui;

/**
 * Cached flyweight of one element of a session, found by its key pair. It loads the element from
 * the session's store, keeps the latest version it is told about, and passes the element's
 * changes on to its listeners. Subclasses give the element a typed view.
 */
public abstract class Source implements ModelContext {

    private Session2 model;
    private KeyPair key;
    private MetaStore store;
    private ElementProcessor processor;
    private volatile Element2 item;
    private volatile ElementException error;
    private volatile boolean deleted;
    private boolean requested;
    private final TransferEventDispatcher listeners = new TransferEventDispatcher();

    protected Source() {
    }

    public Source(Session2 model, KeyPair key) {
        this.model = model;
        this.key = key;
    }

    @Override
    public Session2 getModel() {
        return model;
    }

    public Session2 getSession() {
        return model;
    }

    /** The cache key: the owner and the element. */
    public KeyPair getKey() {
        return key;
    }

    /** The key of the tree (group) the element is stored in. */
    public ElementKey getOwner() {
        return key.getOwner();
    }

    public ElementKey getRawKey() {
        return key.getElement();
    }

    /**
     * The tree that links under this source belong to. A source that is not a node heads none, so
     * its links take the id of their target.
     */
    @Override
    public ElementKey getElementId() {
        return null;
    }

    /** The root folder of the tree the element is stored in. */
    public Container getContainer() {
        return model.getRootFolder(getOwner());
    }

    /** The node this source is shown under; by default the root folder of its tree. */
    public AbstractFileItem2 getParent() {
        return getContainer();
    }

    /** True when the tree is a company's; a root folder that is not a company group is not. */
    public boolean isCompanyView() {
        final Container container = getContainer();
        return container != this && container.isCompanyView();
    }

    /** True when the element is stored under the current user's own group. */
    public boolean isOwnedByCurrentUser() {
        return getOwner().equals(model.getSession().getOwnEg());
    }

    /** Rebinds this entry to the store it is read from and the processor that unlocks it. */
    public synchronized void bindHandler(MetaStore store, ElementProcessor processor) {
        this.store = store;
        this.processor = processor;
    }

    private MetaStore getStore() {
        return store != null ? store : model.getHandler();
    }

    /** Takes element as the current version of this entry. */
    public synchronized void bind(Element2 element) {
        item = element;
        error = null;
        notifyAll();
    }

    private synchronized void fail(ElementException e) {
        error = e;
        if (e instanceof ElementDeletedException) {
            deleted = true;
        } else if (e instanceof ElementSuspendedException && getRawKey().equals(e.getElementKey())) {
            item = ((ElementSuspendedException) e).getSuspendedElement();
        }
        notifyAll();
    }

    /**
     * The element, from the cache or, when not yet held, from the store; null when it could not be
     * loaded, the failure then kept in getError. An element that arrived but could not be unlocked
     * is kept, unreadable, beside its failure.
     */
    public Element2 getRawItem() {
        Element2 current = item;
        if (current == null) {
            try {
                current = getStore().requestMetaSync(processor, key, false);
            } catch (ElementException e) {
                fail(e);
                return item;
            }
            if (current != null) {
                bind(current);
            }
        }
        return current;
    }

    /** The version of the element. */
    public int getVersionNumber() {
        return getRawItem().getSlot();
    }

    /** Reads the element from the store, waiting until it has arrived. */
    public void load() throws ContentException {
        try {
            bind(getStore().requestMetaSync(processor, key, false));
        } catch (ElementException e) {
            fail(e);
            throw ErrorClassifier.toErrorWithFlags(e);
        }
    }

    private synchronized void request() {
        if (requested) {
            return;
        }
        requested = true;
        getStore().requestMetaAsync(processor, key, new ElementListener() {
            @Override
            public void onElementReady(Element2 element) {
                bind(element);
            }

            @Override
            public void onElementUpdated(Element2 element) {
                bind(element);
            }

            @Override
            public void onError(ElementException e) {
                fail(e);
            }
        });
    }

    /** Drops the held element and its failure, and requests the element from the store anew. */
    public void refresh() {
        synchronized (this) {
            item = null;
            error = null;
            requested = false;
        }
        request();
    }

    /**
     * Waits up to timeout ms for the element to arrive or fail. An interrupt ends the wait and is
     * kept on the thread; a failure is left in getError.
     */
    public synchronized void awaitReady(int timeout) {
        request();
        final long end = System.currentTimeMillis() + timeout;
        while (item == null && error == null) {
            final long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Like awaitReady, but an interrupt or a failure to load is thrown. */
    public void waitFor(int timeout) throws ContentException, InterruptedException {
        awaitReady(timeout);
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        final ElementException e = error;
        if (e != null) {
            throw ErrorClassifier.toErrorWithFlags(e);
        }
    }

    /**
     * True when the element has arrived or its load failed; with request set, the element is asked
     * for from the store first.
     */
    public boolean check(boolean request) {
        if (request) {
            request();
        }
        return item != null || error != null;
    }

    /** The failure of the last load, or null. */
    public ElementException getError() {
        return error;
    }

    /** True when the element arrived but its key could not unlock it. */
    public boolean isSuspended() {
        return error instanceof ElementSuspendedException;
    }

    /** True when the element is at hand and can be read now. */
    public boolean isAccessible() {
        final Element2 current = getRawItem();
        return current != null && current.isReadableNow();
    }

    /** Loads the element and tells whether it can be read, so that its content can be synced. */
    public boolean isSyncable() throws ContentException {
        load();
        return isAccessible();
    }

    /** True once the element was reported deleted. */
    public boolean isDeleted() {
        return deleted;
    }

    public TransferEventDispatcher getListeners() {
        return listeners;
    }

    /** Adds each of the given listeners; a null array adds none. */
    public void addListeners(Listener2[] added) {
        if (added != null) {
            for (Listener2 listener : added) {
                listeners.add(listener);
            }
        }
    }

    public void fireEvent(Category category, Object data) {
        listeners.onEvent(this, category, data);
    }

    /**
     * Called when the element changed: a newer version of it is kept, a deletion is noted, and
     * the change goes on to the listeners.
     */
    public void onChange(Element2 element, Category category, Object data) {
        if (element != null && key.equals(element.ownerPointer())) {
            bind(element);
        }
        if (category == Category.DELETED) {
            deleted = true;
        }
        fireEvent(category, data);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + key;
    }
}
