package app.ui;

import gnu.trove.procedure.TLongLongProcedure;

// Keeps only entries whose expiry time has not yet passed.
class ExpiredEntryFilter implements TLongLongProcedure {
     final long threshold;
     final StampExpiryTracker owner;

     ExpiredEntryFilter(StampExpiryTracker owner, long threshold) {
          this.owner = owner;
          this.threshold = threshold;
     }

     @Override
     public boolean execute(long key, long expiresAt) {
          // Returning false tells retainEntries to drop the entry; one expiring exactly at the
          // threshold is kept.
          return expiresAt >= this.threshold;
     }
}
