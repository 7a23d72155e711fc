/*
 * Logs a warning for each entry still cached when a visit finishes, queues it on the cache's
 * pending list, and continues over all entries.
 */
package app.ui;

import gnu.trove.procedure.TObjectProcedure;

class UnvisitedEntryWarner implements TObjectProcedure {
	final EntryCache2 cache;

	UnvisitedEntryWarner(EntryCache2 entryCache2) {
		cache = entryCache2;
	}

	public boolean collect(ValueEntry entry) {
		EntryCache2.log.warn("Found unvisited entry " + entry);
		cache.pending.add(entry);
		return true;
	}

	@Override
	public boolean execute(Object entry) {
		return collect((ValueEntry) entry);
	}
}
