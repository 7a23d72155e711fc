/*
 * Keeps, per key, the time a cached entry expires, plus a set of removed element keys, and caps
 * each near 10000 entries by pruning or clearing. Every method is synchronized on the tracker.
 */
package app.ui;

import gnu.trove.map.hash.TLongLongHashMap;
import gnu.trove.set.hash.TLongHashSet;

public class StampExpiryTracker {
     private final int ttl;
     private final TLongHashSet removedStamps;
     private final TLongLongHashMap expiryTimes;

     public StampExpiryTracker(int ttl) {
          this.ttl = ttl;
          this.removedStamps = new TLongHashSet(20);
          this.expiryTimes = new TLongLongHashMap(50);
     }

     public synchronized void recordExpiry(KeyPair pair) {
          // Over 10000 entries, drops those already past their expiry; if that still leaves too
          // many, clears the map.
          if (this.expiryTimes.size() > 10000) {
               long now = Clock.milliTime();
               this.expiryTimes.retainEntries(new ExpiredEntryFilter(this, now));
          }

          if (this.expiryTimes.size() > 10000) {
               this.expiryTimes.clear();
          }

          this.expiryTimes.put(pair.toLong(), Clock.milliTime() + (long)this.ttl);
     }

     public synchronized void forget(ElementKey element) {
          this.expiryTimes.remove(element.toLong());
     }

     public synchronized boolean isFresh(KeyPair pair) {
          long expiresAt = this.expiryTimes.get(pair.toLong());
          boolean fresh = expiresAt > Clock.milliTime();
          // A missing key reads as 0, which is never fresh and is not removed; a stale real entry
          // is removed on its first check.
          if (!fresh && expiresAt != 0L) {
               this.expiryTimes.remove(pair.toLong());
          }

          return fresh;
     }

     public synchronized boolean isExpired(ElementKey element, long maxAge) {
          long expiresAt = this.expiryTimes.get(element.toLong());
          // Since expiresAt is record time plus ttl, this tests age since recording against
          // maxAge: with ttl 5000 recorded at 1000, expiresAt is 6000, and at 11001 with maxAge
          // 10000, 5001 > 5000 is true.
          if (expiresAt != 0L && Clock.milliTime() - expiresAt > maxAge - (long)this.ttl) {
               this.expiryTimes.remove(element.toLong());
               return true;
          } else {
               return false;
          }
     }

     public synchronized void assertNotRemoved(KeyPair pair) throws ElementDeletedException {
          if (this.removedStamps.contains(pair.toLong())) {
               throw new ElementDeletedException(pair);
          }
     }

     public synchronized void markRemoved(ElementKey element) {
          if (this.removedStamps.size() > 10000) {
               this.removedStamps.clear();
          }

          long elementKey = element.toLong();
          this.removedStamps.add(elementKey);
     }
}
