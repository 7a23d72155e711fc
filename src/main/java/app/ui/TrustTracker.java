/*
 * Records the root member's sharing. sharedWith maps each shared element to the contexts it is
 * shared in. grants maps each part reached while climbing to the ShareKeys that reached it.
 * addSharing updates sharedWith under the lock and then runs a ClearanceClimber per entry; as a
 * PartVisitor the tracker receives visitPart calls and fills grants. removeSharing undoes both by
 * walking parents. SHARING_STATUS events are collected under the lock and fired after it is
 * released.
 */
package app.ui;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Keeps track of which elements of the own account are shared and in which contexts.
 */
public  class TrustTracker extends PartVisitor {
    /**
     * Lists hold no duplicate ShareKey, since visitPart checks contains before adding.
     */
    private final Map<ElementKey, List<ShareKey>>   grants =
            new THashMap<>();
    /**
     * A context appears at most once per element, since addSharing skips contexts already present.
     */
    private final Map<ElementKey, List<KeyPair>> sharedWith =
            new THashMap<>();
    private final EventManager listener;
    private final MetaStore store;

    public TrustTracker(EventManager listener, MetaStore store) {
        super();
        this.listener = listener;
        this.store = store;
    }

    public synchronized Collection<KeyPair> getGrantedKeys(ElementKey memberId) {
        List<ShareKey> list = grants.get(memberId);
        if (list == null) return null;
        // Contexts are grouped per target. ROOT overrides the target's group, and once a group is
        // just [ROOT] later contexts are dropped. Example: contexts c1, ROOT, c2 for one target
        // give [c1], then [ROOT], and stay [ROOT]; if ROOT comes first, c1 is dropped too. Group
        // order follows the hash map.
        Map<ElementKey, List<KeyPair>> self = new THashMap<>();
        for (ShareKey key : list) {
            List<KeyPair> clouds = self.get(key.targetId);
            if (clouds == null) {
                clouds = new ArrayList<>();
                self.put(key.targetId, clouds);
                clouds.add(key.context);
            } else if (key.context.equals(KeyPair.ROOT)) { // mark for unshare
                clouds.clear();
                clouds.add(KeyPair.ROOT);
            } else if (clouds.size() == 1 && clouds.get(0).equals(KeyPair.ROOT)) {
                // unshared already
            } else
                clouds.add(key.context);
        }
        List<KeyPair> result = new ArrayList<>();
        for (List<KeyPair> t: self.values()) {
            result.addAll(t);
        }
        return result;
    }

    public synchronized void visitSharees(ElementKey itemKey, ValueVisitor<KeyPair> folderKeyVisitor) {
        List<KeyPair> list = sharedWith.get(itemKey);
        if (list != null) {
            for (KeyPair asObj : list) {
                folderKeyVisitor.visit(asObj);
            }
        }
    }

    public void addSharing(MetaStore driver, ElementKey memberId, KeyPair context, Collection<AccessEntry> folderKeys) {
        // Events to fire are gathered under the lock and sent after it, so listeners never run
        // while the tracker is locked.
        List<KeyPair> signaled =  new ArrayList<>();
        synchronized (this) {
            for (AccessEntry fkme : folderKeys) {
                List<KeyPair> t = sharedWith.get(fkme.getPrincipal());
                if (t == null) {
                    t = new ArrayList<>();
                    sharedWith.put(fkme.getPrincipal(), t);
                }
                if (t.contains(context)) continue;
                // An event is only due when the element gets its first context or the ROOT
                // context. Example: with [c1], adding c2 is silent and adding ROOT signals.
                if (t.isEmpty() || context.equals(KeyPair.ROOT))
                    signaled.add(new KeyPair(memberId, fkme.getPrincipal()));
                t.add(context);
            }
        }

        for (AccessEntry folderKey : folderKeys) {
            // Climbing runs for every entry, including those skipped above because the context was
            // already present.
            new ClearanceClimber(this, context, memberId,folderKey).climb(driver);
        }
        for (KeyPair signal : signaled) {
            notifyChange(signal);
        }
    }

    private void notifyChange(KeyPair key) {
        // With a null listener, changes are recorded silently.
        if (listener != null)
            listener.fireEvent(key, null, Category.SHARING_STATUS);
    }

    @Override
    public void visitPart(ElementKey startType, KeyPair loop, ElementKey endpoint,
                          ElementKey partType, VersionedKey metaNode) {
        // Only a part's first grant triggers an event; later grants for the same part do not.
        boolean siblingShared = false;
        synchronized (this) {
            List<ShareKey> siblings = grants.get(partType);
            if (siblings == null) {
                siblings = new ArrayList<>();
                grants.put(partType, siblings);
                siblingShared = true;
            }
            ShareKey sibling = new ShareKey(partType, startType, loop);
            if (!siblings.contains(sibling))
                siblings.add(sibling);
        }
        if (siblingShared)
            notifyChange(new KeyPair(endpoint, partType));
    }

    @Override
    public void visitTerminal(Marker clearance) {
    }

    /**
     * An event is due when the element's last context goes or when ROOT is removed; the element is
     * then forgotten once no context remains.
     */
    void removeSharing(ElementKey memberId, ElementKey folderKey, KeyPair context) {
        List<KeyPair> signaled =  new ArrayList<>();
        synchronized (this) {
            List<KeyPair> t = sharedWith.get(folderKey);
            if (t != null) {
                t.remove(context);
                if (t.isEmpty()) {
                    sharedWith.remove(folderKey);
                    signaled.add(new KeyPair(memberId, folderKey));
                } else if (context.equals(KeyPair.ROOT))
                    signaled.add(new KeyPair(memberId, folderKey));
                // The parent walk happens under the lock and reads the store for each step.
                try {
                    // walk up the parents until the membership key is reached
                    ElementKey parent = folderKey;
                    while (true) {
                        // Each step loads the SharedFolder for (memberId, current key) and moves
                        // to its peer key, stopping at a key of element type 11. At each parent on
                        // the way, this element's ShareKey is removed, and an emptied parent list
                        // signals.
                        parent = ((SharedFolder) store.getMeta(new KeyPair(memberId,
                                                                           parent))).getPeerKey();
                        if (parent.getElementType() == 11)
                            break;
                        List<ShareKey> r = grants.get(parent);
                        if (r != null) {
                            r.remove(new ShareKey(parent, folderKey, context));
                            if (r.isEmpty()) {
                                grants.remove(parent);
                                signaled.add(new KeyPair(memberId, parent));
                            }
                        }
                    }
                } catch (ElementException e) {
                    // a parent that can't be read ends the walk
                }
            }
        }
        for (KeyPair signal : signaled) {
            notifyChange(signal);
        }
    }

    /**
     * Synchronized, like the other readers.
     */
    public synchronized boolean isShared(ElementKey id) {
        return sharedWith.containsKey(id);
    }
}
