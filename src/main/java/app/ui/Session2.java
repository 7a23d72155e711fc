/*
 * Holds a cache of entries keyed by KeyPair, together with the session context and its exchange
 * hub. Incoming folder, element and envelope events go to the cached entry for their key and are
 * dropped when none is cached. The fetch overloads all end in the four-argument version, which
 * maps the path's first folder through FolderKind before asking the group model. That version can
 * fall back to a NodeProvider for lock-caused location errors. The getEntry variants read the
 * cache, and all of them except getEntry itself bind the returned entry to the exchange hub.
 */
package app.ui;

import java.util.List;

/**
 * Session of a logged-in account, giving access to its nodes.
 *
 */
public class Session2 implements ResponseListener, FolderListener2 {

    /**
     * Entry cache. Event callbacks use find and skip a null result, while the lookup methods use
     * get and use its result unchecked.
     */
    private final TypeHandlerRegistry nodeCache;

    private final MetaStore handler;

    private final SessionContext session;

    public Session2(Room room, SessionContext session) {
        // The registry receives this session while handler and session are still null.
        this.nodeCache = new TypeHandlerRegistry(this, room);
        this.handler = session.getExchangeHub();
        this.session = session;
    }

    /** A transfer filed under an entry held here goes on to that entry. */
    @Override
    public void onFolderPut(KeyPair folderKey, TransferSet transfers, Task3 task) {
        Source entry = nodeCache.find(folderKey);
        // A null transfer set, a missing entry or an entry that is not a file item leaves the
        // transfer unstarted.
        if (transfers != null && entry instanceof AbstractFileItem2) {
            ((AbstractFileItem2) entry).startTransfer(transfers, task);
        }
    }

    /**
     * Removals, internal puts and removal notices need no action in this session.
     */
    @Override
    public void onFolderRemoved(KeyPair folderKey, Task3 task) {
    }

    @Override
    public void onInternalPut(KeyPair folderKey, TransferSet transfers, Task3 task) {
    }

    @Override
    public void onNotifyRemoved(KeyPair folderKey, TransferSet transfers, Task3 task) {
    }

    /** A change of an element goes on to the entry held for it, if there is one. */
    @Override
    public void onFailure(ElementEvent evt) {
        // Failure events reuse the element path with no key and the event's kind as category.
        onDevice(evt.getElement(), null, evt.getKind());
    }

    @Override
    public void onDevice(Element2 elem, Object key, Category cat) {
        // The entry is found through the element's owner pointer; with no cached entry the change
        // is dropped.
        Source entry = nodeCache.find(elem.ownerPointer());
        if (entry != null) {
            entry.onChange(elem, cat, key);
        }
    }

    @Override
    public void onEnvelope(KeyPair key, Object elem, Category cat) {
        Source entry = nodeCache.find(key);
        if (entry != null) {
            // An envelope has no element, so the entry gets null for it and the envelope payload
            // as the key.
            entry.onChange(null, cat, elem);
        }
    }

    public GroupModel getNodeSpace() {
        return getCache().getDefaultHandler();
    }

    @Deprecated
    public static Session2 getCurrent() throws NotLoggedInException {
        // Returns the current login's sync controller and throws NotLoggedInException when nobody
        // is logged in.
        return UserSession3.currentLogin().getSyncController();
    }

    public TypeHandlerRegistry getCache() {
        return nodeCache;
    }

    public AbstractFileItem2 fetch(Path path, boolean allowLocation) throws InterruptedException, NoMatchFoundException, ContentException {
        // Overloads without a delay pass Long.MAX_VALUE.
        return fetch(path, Long.MAX_VALUE, allowLocation);
    }

    public AbstractFileItem2 fetch(Path path, long delay, boolean allowLocation) throws InterruptedException, NoMatchFoundException, ContentException {
        try {
            // The inner call gets allowLocation false, so it never tries the provider route. A
            // LocationException is then answered here with the location it carries, if allowed.
            return fetch(path, null, delay, false);
        } catch (LocationException ex) {
            if (allowLocation) {
                return ex.getLocation();
            } else {
                throw ex;
            }
        }
    }

    public AbstractFileItem2 fetch(Path path, Password2 password, boolean allowLocation, boolean promptForPassword) throws InterruptedException, NoMatchFoundException, ContentException {
        if (password == null) {
            return fetch(path, (UnlockVisitor) null, allowLocation);
        } else {
            return fetch(path, new UnlockVisitor(password, promptForPassword), allowLocation);
        }
    }

    public AbstractFileItem2 fetch(Path path, UnlockVisitor keyVisitor, boolean allowLocation) throws InterruptedException, NoMatchFoundException, ContentException {
        return fetch(path, keyVisitor, Long.MAX_VALUE, allowLocation);
    }

    public AbstractFileItem2 fetch(Path path, UnlockVisitor keyVisitor, long delay, boolean allowLocation) throws InterruptedException, NoMatchFoundException, ContentException {
        try {
            try {
                GroupModel tree = getNodeSpace();
                // A first segment naming the user's files is replaced by the account folder's
                // name, and a Contacts or Groups first segment is stripped before the tree fetch.
                return tree.fetch(FolderKind.resolveFolder(tree, path), keyVisitor, delay);
            } catch (LocationException ex) {
                // Only a lock-caused location error, with location allowed, an available login
                // handle and a registered provider, is resolved remotely. Any other case rethrows
                // the original exception.
                if (!allowLocation || !ex.isCausedByLock()) {
                    throw ex;
                }
                LoginHandle handle = new LoginHandle(this, ex.getLockInfo(), path);
                if (!handle.isAvailable()) {
                    throw ex;
                }
                NodeProvider factory = UserSession3.getFactory();
                if (factory == null) {
                    throw ex;
                }
                return factory.resolve(handle);
            }
        } catch (TaskAbortException ex) {
            // An abort from the provider or the tree is surfaced as ContentException.
            throw new ContentException(ex);
        }
    }

    public Source getEntry(KeyPair key) {
        // The assert only runs with assertions enabled; otherwise a null key reaches the cache.
        assert key != null;
        return this.nodeCache.get(key);
    }

    public AbstractFileItem2 getNodeFor(FileItem element) {
        // Assumes the cached entry is a file item. The entry is not bound to the hub here; instead
        // the element is bound to the node before it is returned.
        AbstractFileItem2 node = (AbstractFileItem2) this.getEntry(element.ownerPointer());
        node.bind(element);
        return node;
    }

    public AbstractFileItem2 getNodeByRef(Link3 link) {
        return (AbstractFileItem2) this.getEntryByRef(link.toKeyPair());
    }

    /**
     * Fetch a flyweight from the cache. Attention: possibly uninitialized!.
     */
    public Source getEntryByRef(KeyPair key) {
        return getEntryWith(null, key);
    }

    /**
     * The cached element of the given root id, bound to this session.
     */
    public Source lookup(ElementKey key) {
        return getEntryByRef(new KeyPair(key));
    }

    /**
     * The address of the user whose root folder has the given key ("[id,machine,type]"): the
     * user's label. Null when the tree is not a user's.
     */
    public String resolveAddress(String folderKey) {
        final Source root = lookup(ElementKey.parseKey(folderKey));
        return root instanceof StorageNode ? ((StorageNode) root).getLocation() : null;
    }

    /**
     * Return the cached root folder of the given tree.
     */
    public Container getRootFolder(ElementKey rootId) {
        // Casts without a check, so an entry that is not a Container throws ClassCastException.
        return (Container) getEntryWith(null, new KeyPair(rootId));
    }

    public Source getEntryFor(ElementKey parentKey, ElementKey childKey) {
        return getEntryWith(null, new KeyPair(parentKey, childKey));
    }

    public Source getEntryForNode(FileItem node, ElementKey parentKey) {
        // The node is passed as processor data only when it is readable, so it can unlock the child.
        return getEntryWith(node.isReadable() ? node : null, new KeyPair(node.getOwner(), parentKey));
    }

    public Source getEntryWith(ElementProcessor data, KeyPair key) {
        // Every entry handed out here is bound to this session's exchange hub, with the processor
        // data passed in, before it is returned.
        Source source = getEntry(key);
        source.bindHandler(handler, data);
        return source;
    }

    public StorageNode getUser() {
        return getNodeSpace().getAccount();
    }

    /** The storage node of the logged-in user. */
    public StorageNode getUserNode() {
        return getUser();
    }

    public static AbstractFileItem2[] toNodes(List<AbstractLink> links) {
        // The result has one slot per link, each resolved in list order; an empty list yields an
        // empty array.
        AbstractFileItem2[] result = new AbstractFileItem2[links.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = links.get(i).resolve();
        }
        return result;
    }

    public MetaStore getHandler() {
        return handler;
    }

    public SessionContext getSession() {
        return session;
    }

    /**
     * Does nothing; the reference and key packet are ignored.
     */
    public void bindContent(KeyPair ref, BaseContent keyPacket) {
    }
}
