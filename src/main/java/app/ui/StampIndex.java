package app.ui;

import java.util.HashMap;

/**
 * The stamps known per owner, kept on disk: each owner's map holds its elements' stamps, and the
 * owner's own stamp under its own key, which the owner's own element (the tree's root) shares
 * and so leaves to it. An element without a stamp of its own reads as its owner's stamp.
 */
public class StampIndex {
     private final KeyListener2 listener;
     private final PersistentCache<ElementKey, HashMap<ElementKey, Integer>> store;
     private final SafeCache<ElementKey, HashMap<ElementKey, Integer>> cache;

     @SuppressWarnings("unchecked")
     public StampIndex(KeyListener2 listener, PersistentCache cache) {
          this.listener = listener;
          this.store = cache;
          this.cache = new SafeCache<ElementKey, HashMap<ElementKey, Integer>>(store);
     }

     private synchronized HashMap<ElementKey, Integer> stampsOf(ElementKey owner) {
          HashMap<ElementKey, Integer> stamps = cache.get(owner);
          return stamps != null ? stamps : new HashMap<ElementKey, Integer>();
     }

     public synchronized int getOwnerStamp(ElementKey owner) {
          Integer stamp = stampsOf(owner).get(owner);
          return stamp != null ? stamp : 0;
     }

     public synchronized int getStamp(KeyPair pair) {
          HashMap<ElementKey, Integer> stamps = stampsOf(pair.getOwner());
          Integer stamp = stamps.get(pair.getElement());
          if (stamp == null)
               stamp = stamps.get(pair.getOwner());
          return stamp != null ? stamp : 0;
     }

     public synchronized void setStamp(KeyPair pair, int stamp) {
          HashMap<ElementKey, Integer> stamps = stampsOf(pair.getOwner());
          if (!pair.getElement().equals(pair.getOwner()))
               stamps.put(pair.getElement(), stamp);
          cache.put(pair.getOwner(), stamps);
     }

     /**
      * Stores the entries' stamps and, unless it is 0, the owner's new stamp; the listener is
      * told of every element whose stamp changed.
      */
     public void applyStamps(ElementKey owner, StampEntry[] entries, int ownerStamp) {
          synchronized (this) {
               HashMap<ElementKey, Integer> stamps = stampsOf(owner);
               if (ownerStamp != 0)
                    stamps.put(owner, ownerStamp);
               if (entries != null)
                    for (StampEntry entry : entries)
                         if (!entry.element.equals(owner))
                              stamps.put(entry.element, entry.stamp);
               cache.put(owner, stamps);
          }
          if (entries != null)
               for (StampEntry entry : entries)
                    listener.notifyKey(new KeyPair(owner, entry.element));
     }

     /** The element was removed: its stamp is dropped and the listener told. */
     public void notifyKey(KeyPair pair) {
          synchronized (this) {
               HashMap<ElementKey, Integer> stamps = stampsOf(pair.getOwner());
               if (stamps.remove(pair.getElement()) != null)
                    cache.put(pair.getOwner(), stamps);
          }
          listener.notifyKey(pair);
     }

     /** Drops everything known about the owner. */
     public synchronized void reset(ElementKey owner) {
          cache.remove(owner);
     }

     /**
      * Asks for the owner's changes since its known stamp, or for its current stamp alone when
      * none is known yet; the stamps held for its elements then can't be told current, and are
      * dropped.
      */
     public void load(TaskDispatcher loader, StampLoadCallback callback, ElementKey owner) {
          int known = getOwnerStamp(owner);
          if (known == 0) {
               reset(owner);
               loader.queueIndex(new StampStoreAdapter(this, callback, owner), owner);
          } else {
               loader.queueList(callback, owner, known);
          }
     }

     public synchronized void dispose() {
          store.close();
     }

     @Override
     public String toString() {
          return "StampIndex: " + store;
     }
}
