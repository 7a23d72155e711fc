package app.ui;

import gnu.trove.map.hash.TLongLongHashMap;
import gnu.trove.map.hash.TLongObjectHashMap;

import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Will cache the keys of an index in-memory to avoid some file seeks. */
public class EntryCache2 {
	static final Logger log = LoggerFactory.getLogger(EntryCache2.class);
	
	private int maxSize = 0;
	private int avoidedSeeks = 0;

	
    /** Keep track of relations amongst the potentially cacheable entries.*/
    private TLongLongHashMap links = new TLongLongHashMap();

    LinkedList<ValueEntry> pending = new LinkedList<ValueEntry>();
    
	private TLongObjectHashMap<ValueEntry> entries = new TLongObjectHashMap<ValueEntry>();

	/** @return True If there are any entries available. */
	public boolean hasPending() {
		if (pending.size() > 0)
			return true;
		return false;
	}

	/** @return The next pending entry to process. */
	public ValueEntry takePending() {
		
		// Throws NoSuchElementException when nothing is pending, so check hasPending() first.
		ValueEntry pop = pending.removeFirst();
		
		return pop;
	}
	
	public void visit(CacheEntry2 entry, long position, long nextPosition) {
		evictMatching(entry);
		
		// Equal positions mean this entry is the one the chain leads to: every cached entry
		// reachable through its links is released to the pending list instead of needing a seek.
		if (position == nextPosition) {
			// Move every cached entry along the link chain to the pending list
			long linkTo = entry.getPrevPos();
			while (linkTo >= 0) {
				ValueEntry subEntry = entries.remove(linkTo);
				if (subEntry == null) {
					// A gap in the chain is bridged through the links table; the bridge is removed
					// because the chain is being consumed.
					linkTo = links.contains(linkTo) ? links.remove(linkTo) : -1;
					continue;
				}
				avoidedSeeks++;
				pending.add(subEntry);
				linkTo = subEntry.getPrevPos();
			}
			return;
		}

		// Value entries are cached under their own position; other entries only record a link, and
		// only if it leads somewhere already cached or linked.
		if (entry instanceof ValueEntry) {
			// Cache key
			entries.put(position, (ValueEntry)entry);
			maxSize = Math.max(maxSize, entries.size());
		} else if (entry.getPrevPos() >= 0) {
			link(position, entry.getPrevPos());
		}
	}

	private void evictMatching(CacheEntry2 entry) {
		// Discard previous entry for this index if there is one
		byte[] keyBytes = entry.getKey();
		long start = entry.getPrevPos();
		while (start >= 0) {
			ValueEntry subEntry = entries.get(start);
			if (subEntry == null) {
				// Bridges are read but kept here, unlike in visit, because the chain stays in use.
				start = links.contains(start) ? links.get(start) : -1;
				continue;
			}
			long nextSearch = subEntry.getPrevPos();
			if (subEntry.matchesKey(keyBytes)) {
				avoidedSeeks++;
				// Splices the matched entry out of the chain before it is removed, so later walks
				// skip it.
				link(start, nextSearch); // Point previous link to subsequent
											// link in list
				entries.remove(start);
			}

			start = nextSearch;
		}
	}

	private void link(long position, long nextPosition) {
		// Links to positions that lead to nothing cached are dropped, which keeps the table small.
		if (links.contains(nextPosition) || entries.contains(nextPosition))
			links.put(position, nextPosition);
	}

	public void finishVisit() {
		log.info("Finished fast visit. Max items in cache: " + maxSize
				+ ", rough guess about avoided seeks: " + avoidedSeeks);
		// Anything still cached was never reached through a chain; it is warned about and queued
		// so it is still processed.
		entries.forEachValue(new UnvisitedEntryWarner(this));
	}

}
