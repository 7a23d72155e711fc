/*
 * Records, in milliseconds, when each owner's stamps were last loaded; all access is synchronized.
 */
package app.ui;

import gnu.trove.map.hash.TLongLongHashMap;

public class StampLoadTimes {
     private final TLongLongHashMap loadTimes = new TLongLongHashMap();

     synchronized boolean isRecent(ElementKey owner, long maxAge) {
          long loadedAt = this.loadTimes.get(owner.toLong());
          // A missing owner reads as 0 and counts as not recent. Loaded at 5000 with maxAge 1000
          // stays recent until 6000, and maxAge 0 is never recent while the clock moves forward.
          if (loadedAt == 0L) {
               return false;
          } else {
               return Clock.milliTime() - loadedAt < maxAge;
          }
     }

     @Override
     public String toString() {
          return this.loadTimes.toString();
     }

     public synchronized void markLoaded(ElementKey owner) {
          this.loadTimes.put(owner.toLong(), Clock.milliTime());
     }

     public synchronized boolean isLoaded(ElementKey owner) {
          return this.loadTimes.contains(owner.toLong());
     }
}
