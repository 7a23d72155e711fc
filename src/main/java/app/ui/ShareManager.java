/*
 * Holds one account's sharing state. Shares made by the root member live in a TrustTracker; every
 * other member's shares live in a SharingRegistry, created on first use and kept per member id.
 * Clearance lists and password accesses replace the entry set stored for their key. Entries
 * missing from the new set are detached, and the new set is handed to the tracker directly for
 * root, or to a ClimbCoordinator for other members. The manager registers as the EventManager's
 * post sink, and onEvent fills the member, folder and clearance caches that findMatch, getFolder
 * and getAllEntries read. Three monitors guard different state: `cache`, `memberCache`, and the
 * manager itself for the registries and the tracker.
 */
package app.ui;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;

public final class ShareManager implements   EventSink {
    /**
     * Clearance lists keyed by their entry; every access is synchronized on this map.
     */
    private final Map<ElementKey, ShareBase> cache = new THashMap<>();
    /**
     * Last entry set seen per clearance list; put returns the previous set so that removed entries
     * can be found.
     */
    private final Map<ElementKey, Collection<AccessEntry>> pendingClearances =
            new THashMap<>();
    /**
     * Last entry set seen per password-access entity, used the same way as pendingClearances but
     * without a lock.
     */
    private final Map<ElementKey, Collection<AccessEntry>> pendingSharees =
            new THashMap<>();

    /**
     * Member id to registry; filled lazily by getFolderHolder and read or changed under the
     * manager's own monitor.
     */
    private final Map<ElementKey, SharingRegistry> folders;
    private       TrustTracker acl;
    private final ElementKey               rootId;
    /**
     * Folder grants keyed by getOwner2; getFolder and uncacheFolder use the same key. Access is
     * not synchronized.
     */
    private final Map<ElementKey, FolderKeyGrants> folderCache = new HashMap<>();
    /**
     * Only member grants whose member is the root id end up here (see cacheMember); guarded by its
     * own monitor.
     */
    private final Set<MemberGrant> memberCache = new HashSet<>();

    /**
     * May be null; it is only passed on to each ClimbCoordinator.
     */
    @Nullable
    private final Executor executor;
    private final EventManager listener;
    private       MetaStore        store;

    public ShareManager(MetaStore store, EventManager listener, Executor executor,
                        ElementKey rootId) {
        this.listener = listener;
        this.store = store;
        this.executor = executor;
        this.folders = new THashMap<>();
        this.rootId = rootId;
        this.acl = new TrustTracker(listener, store);
        // From here on, events posted by the listener reach onEvent.
        this.listener.setPostSink(this);
    }

    public void applyUpdate(ElementKey entityKey, PasswordAccess access,
                            FolderList flapsMeta, ResultCallback4 callback) {
        // Without folder metadata an empty folder array is passed, which gives the entries for no
        // folders.
        Collection<AccessEntry> nextSlots = access.getPasswordEntries(flapsMeta == null ?  new ElementKey[0] : flapsMeta.getFolders());
        // The previous set is null on the first update for an entity; notifyRemoved then removes
        // nothing.
        Collection<AccessEntry> slots =  pendingSharees.put(entityKey, nextSlots);
        notifyRemoved(entityKey, access.getEntry(), slots, nextSlots);
        dispatchSharing(entityKey, access.ownerPointer(), callback, nextSlots);
    }

    public void addClearanceList(ShareBase clearance, ResultCallback4 callback) {
        synchronized (cache) {
            cache.put(clearance.getEntry(), clearance);
            // Swapping the entry set and detaching old entries happen under the cache lock, so two
            // lists for the same entry cannot interleave there.
            Collection<AccessEntry> slots = pendingClearances.put(clearance.getEntry(), clearance.getEntries());
            notifyRemoved(clearance.getOwner(), clearance.getEntry(), slots, clearance.getEntries());
        }
        KeyPair context = clearance.ownerPointer();
        // Dispatch runs outside the lock because, for non-root members, it starts a climb on the
        // store.
        dispatchSharing(clearance.getOwner(), context, callback, clearance.getEntries());
    }

    private void dispatchSharing(ElementKey memberId, KeyPair context,
                                 ResultCallback4 callback, Collection<AccessEntry> folderKeys) {
        // For root, sharing is added synchronously and the callback fires at once with the
        // context's element. For any other member, a ClimbCoordinator on that member's registry
        // does the work and is given the callback.
        if (memberId.equals(rootId)) {
            acl.addSharing(store, memberId, context, folderKeys);
            if (callback != null)
                callback.onResult(context.getElement());
        } else {
            new ClimbCoordinator(context, getFolderHolder(memberId), memberId, folderKeys,
                                           callback, executor).start(store);
        }
    }

    public void addFolderWithCallback(FolderKeyGrants folder, ResultCallback4 callback) {
        addFolder(folder);
        // With no cached member grant matching any folder entry, the callback fires immediately
        // with the folder's entry; otherwise a FolderGrantMatcher is started on the folder's host.
        Pair<ClearancePacket, MemberGrant> match = findMatch(folder.getEntries());
        if (match != null) {
            new FolderGrantMatcher(folder, match
                                                       , getFolderHolder(folder.getOwner()), callback).start(folder.getHost());
        } else {
            callback.onResult(folder.getEntry());
        }
    }

    /**
     * Synchronized so that concurrent callers for the same member get the same registry instance.
     */
    public synchronized SharingRegistry getFolderHolder(ElementKey folderId) {
        SharingRegistry h = folders.get(folderId);
        if (h == null) {
            h = new SharingRegistry(listener);
            folders.put(folderId, h);
        }
        return h;
    }

    public ElementKey getRootId() {
        return rootId;
    }

    /** The clearance lists handed to this manager so far. */
    public Collection<ShareBase> getAllEntries() {
        synchronized (cache) {
            // A copy is returned so callers can iterate without holding the cache lock.
            return new ArrayList<>(cache.values());
        }
    }

    public void shareWith(ElementKey memberId, Collection<ElementKey> targets,
                          ResultCallback4 callback) {
        Collection<AccessEntry> folderKeys = new ArrayList<>(
                targets.size());
        if (memberId.equals(rootId)) {
            TrustTracker acl = this.acl;
            for (ElementKey target : targets) {
                // A one-element array lets the visitor report back whether ROOT is already among
                // the target's contexts.
                boolean[] flag = new boolean[] { false };
                ValueVisitor<KeyPair> v = new MarkRootVisitor(this, flag);
                acl.visitSharees(target, v);
                if (!flag[0])
                    folderKeys.add(new AccessEntry(target));
            }
            // Targets already shared at ROOT are skipped; the callback still fires with ONE_MINUS_NINE.
            if (!folderKeys.isEmpty())
                acl.addSharing(store, memberId, KeyPair.ROOT, folderKeys);
            if (callback != null)
                callback.onResult(ElementKey.ONE_MINUS_NINE);
        } else {
            // For other members, targets that already have a public slot in the registry are
            // skipped. If none remain, the callback fires at once; otherwise a climb is started in
            // the ROOT context.
            SharingRegistry m = getFolderHolder(memberId);
            for (ElementKey target : targets) {
                if (!m.hasPublicSlot(target))
                    folderKeys.add(new AccessEntry(target));
            }
            if (folderKeys.isEmpty()) {
                if (callback != null)
                    callback.onResult(ElementKey.ONE_MINUS_NINE);
            } else {
                new ClimbCoordinator(KeyPair.ROOT, m, memberId, folderKeys,
                                               callback, executor).start(store);
            }
        }
    }

    public void addSingleSharing(ElementKey memberId, AccessEntry folderKey,
                                 KeyPair context, ResultCallback4 callback) {
        //assume memberId is not the root
        assert (!memberId.equals(rootId));
        SharingRegistry m = getFolderHolder(memberId);
        // A one-entry set, so the climb handles just this folder key.
        Collection<AccessEntry> clearanceMatrixEntries = new HashSet<>();
        clearanceMatrixEntries.add(folderKey);
        new ClimbCoordinator(context, m, memberId, clearanceMatrixEntries,
                                       callback, executor).start(store);
    }

    /**
     * Removes sharing only under the ROOT context. For a non-root member without a registry
     * nothing happens, and no registry is created.
     */
    public void removeAll(ElementKey memberId, List<ElementKey> folderKeys) {
        if (memberId.equals(rootId)) {
            synchronized (this) {
                for (ElementKey targetId: folderKeys) {
                    acl.removeSharing(memberId, targetId, KeyPair.ROOT);
                }
            }
        } else {
            synchronized (this) {
                SharingRegistry h = folders.get(memberId);
                if (h != null) {
                    for (ElementKey targetId: folderKeys) {
                        h.detachSharing(memberId,
                                                   new AccessEntry(targetId), KeyPair.ROOT);
                    }
                }
            }
        }
    }

    /**
     * For root, the tracker is replaced by an empty one, dropping all root sharing state. For
     * others, the registry is dropped, so the next getFolderHolder call builds a fresh one.
     */
    public synchronized void reset(ElementKey memberId) {
        if (memberId.equals(rootId)) {
            acl = new TrustTracker(listener, store);
        } else
            folders.remove(memberId);
    }

    public TrustTracker getAcl() {
        return acl;
    }

    /**
     * path[0] must be a member key of element type 11. A path of length one, or one starting at
     * the room owner, is always allowed. Otherwise the member's group record is fetched
     * synchronously and refreshed, then each later path element is checked in order. Example: for
     * [m, a, b], if the registry grants neither a nor b, the result is false.
     */
    public boolean canAccess(Room room, ElementKey[] path) throws ElementException {
        assert (path[0].getElementType() == 11);
        if (path.length == 1)
            return true;
        if (path[0].equals(room.getOwner()))
            return true;
        ((GroupRecord) room.getHost().requestMetaSync(null,
                                                   new KeyPair(path[0]), true)).refresh();
        SharingRegistry registry = getFolderHolder(path[0]);
        for (int i = 1; i < path.length; i++) {
            if (registry.grantsAccess(path[i]))
                return true;
        }
        return false;
    }

    public Collection<KeyPair> getSharees(FileItem item) {
        // For root, this returns the tracker's granted keys, which is null when the entry has
        // none. For other members it returns the record's clearance keys, or null when the
        // registry has no record.
        if (item.getOwner().equals(rootId)) {
            return getAcl().getGrantedKeys(item.getEntry());
        } else {
            SharingRecord p = getFolderHolder(item.getOwner()).getRecord(item.getEntry());
            return p ==  null ? null : p.clearanceKeys;
        }
    }

    public void cacheClearance(ShareBase clearance) {
        synchronized (cache) {
            cache.put(clearance.getEntry(), clearance);
        }
    }

    public void cacheMember(MemberGrant member) {
        // Grants for any member other than root are ignored.
        if (member.getMember().equals(rootId))
            synchronized (memberCache) {
                memberCache.add(member);
            }
    }

    /**
     * Every slot is compared with every cached member, matching on key or peer key. The first
     * match is always taken; a later one replaces it only if its slot is persistent, or if its
     * slot is locked while the selected one is not. Example: slots [A locked, B persistent] both
     * match, so A is taken first and B then replaces it. The lock is taken once per slot, so
     * members added in between can be seen for later slots.
     */
    public Pair<ClearancePacket, MemberGrant> findMatch(ClearancePacket[] slots) {
        MemberGrant element = null;
        ClearancePacket selected = null;
        for (ClearancePacket obj : slots) {
            synchronized (memberCache) {
                for (MemberGrant member: memberCache) {
                    if (obj.getId().equals(member.getKey())
                        || obj.getId().equals(member.getPeerKey())) {
                        if (element == null
                            || (obj.isPersistent()
                                                                     || (obj.isLocked() && (selected == null
                                                                                            || !selected
                                                                                                            .isLocked()))))
                        {
                            element = member;
                            selected = obj;
                        }
                    }
                }
            }
        }
        return element != null
                                             ? new Pair<>(selected, element) : null;
    }

    /**
     * Unlike findMatch, this keeps every persistent match. A slot matching two members gives two
     * pairs; non-persistent slots give none.
     */
    public List<Pair<ClearancePacket, MemberGrant>> findMatches(FolderKeyGrants folder) {
        List<Pair<ClearancePacket, MemberGrant>> elements =
                new ArrayList<>();
        for (ClearancePacket obj : folder.getEntries()) {
            synchronized (memberCache) {
                for (MemberGrant member : memberCache) {
                    if (obj.getId().equals(member.getKey())
                        || obj.getId().equals(member.getPeerKey())) {
                        if (obj.isPersistent()) {
                            elements.add(new Pair<>(obj,
                                                                                          member));
                        }
                    }
                }
            }
        }
        return elements;
    }

    public void addFolder(FolderKeyGrants folderKeyGrant) {
        folderCache.put(folderKeyGrant.getOwner2(), folderKeyGrant);
    }

    public FolderKeyGrants getFolder(ElementKey folderId) {
        return folderCache.get(folderId);
    }

    public void uncacheFolder(FolderKeyGrants folder) {
        folderCache.remove(folder.getOwner2());
    }

    @Override
    public void onEvent(ElementEvent event) {
        Element2 element = event.getElement();
        // Other event kinds are ignored; a clearance-list update is cached only when its element
        // is a ShareBase.
        if (event.getKind() == Category.ROLE_MEMBER_UPDATE) {
            cacheMember((MemberGrant) element);
        } else if (event.getKind() == Category.FOLDER_CLEARANCE_UPDATE) {
            addFolder((FolderKeyGrants) element);
        } else if (event.getKind() == Category.CLEARANCE_LIST_UPDATE) {
            if (element instanceof ShareBase)
                cacheClearance((ShareBase) element);
        }
    }

    private void notifyRemoved(ElementKey memberId, ElementKey context,
                               Collection<AccessEntry> oldSlots, Collection<AccessEntry> newSlots) {
        // Only entries that were in the old set and are gone from the new one are removed, in the
        // context KeyPair(memberId, context). Example: old {a, b} and new {b, c} removes only a; c
        // is added afterwards by dispatchSharing.
        if (oldSlots != null && !oldSlots.isEmpty()) {
            if (memberId.equals(rootId))
                synchronized (this) {
                    TrustTracker m = acl;
                    for (AccessEntry slot: oldSlots) {
                        if (newSlots.contains(slot))
                            continue;
                        m.removeSharing(memberId, slot.getPrincipal(),
                                                   new KeyPair(memberId, context));
                    }
                }
            else
                synchronized (this) {
                    // A member without a registry has nothing to detach, and none is created here.
                    SharingRegistry m = folders.get(memberId);
                    if (m != null) {
                        for (AccessEntry slot: oldSlots) {
                            if (newSlots.contains(slot))
                                continue;
                            m.detachSharing(memberId, slot,
                                                       new KeyPair(memberId, context));
                        }
                    }
                }
        }
    }
}
