/*
 * Runs a binary search for the filter's key over a sorted private copy of an entry index, one
 * probe at a time: firstBatch offers the middle entry of the half-open range [low, high), and each
 * onUpdated call compares the probed entry's name with the key to narrow that range. When the
 * names match, a ChildWalker takes over and later updates go to it; its match is what findFirst
 * and findEntry return. Purged entries reported through onError are stepped over, and insert,
 * remove and replace calls change the caller's list and the copy together so positions stay
 * aligned.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BinarySearchCursor implements IndexSource, IndexUpdater {
    private static final Logger log = LoggerFactory.getLogger(BinarySearchCursor.class);
    /* NOTE: The search is being done on the basis of the FileName of the item we are looking for */
    private final ItemFilter2 context;
    private final EntryIndex nodes;
    private int low;
    private int high;
    private int next;
    /** The purged entries probed just before the probe at next, which have no name to compare. */
    private int skipped;
    private ChildWalker subSearch;
    private final ArrayList<StampEntry> path;

    public BinarySearchCursor(EntryIndex entries, ItemFilter2 context) {
        assert entries.isSorted();
        // The search works on this copy; changes reach it only through insertKeyed, removeEntry
        // and replaceEntryPair.
        nodes = entries.copy();
        low = 0;
        next = 0;
        this.context = context;

        path = new ArrayList<StampEntry>();
        // high is exclusive, so the first range covers every typed entry.
        high = entries.typedEntries().size();
    }

    @Override
    public Collection<ElementKey> firstBatch() {
        // next is set even when the range is empty, e.g. low 4 and high 7 give next 5.
        next = (low + high) / 2;
        if (low >= high) {
            // An empty range ends the search with no match.
            return null;
        } else {
            return Collections.singleton(nodes.entryAt(next));
        }
    }


    @Override
    public Collection<ElementKey> onUpdated(IndexRecord info) {
        // Every reported probe is recorded; the list is used only for the depth in toString.
        path.add(new StampEntry(info.getEntry(), info.getSlot()));

        if (subSearch == null) {
            int c = context.getKey().compareNames(info.getName());
            if (c == 0) {
                assert context.getKey().equals(info.getName()) : context.getKey() + ", " + info.getName();
                subSearch = new ChildWalker(nodes, context, next, info.getEntry());
                return subSearch.onChange(info);
            }
            // A positive result means the key sorts after the probed name, so the probe and
            // everything below it are dropped.
            if (c > 0) {
                low = next + 1;
            } else {
                // Purged entries stepped over before next are dropped too: a midpoint of 3 with 3
                // and 4 purged probes 5 with skipped 2, and a smaller key gives high 3.
                high = next - skipped;
            }
            // The skip count belongs only to the probe just finished.
            skipped = 0;
            return firstBatch();
        } else {
            return subSearch.onChange(info);
        }
    }

    private ElementKey currentKey() {
        return subSearch == null ? null : subSearch.getMatch();

    }

    @Override
    public ElementKey findFirst(EntryIndex updateable) {
        assert updateable.isSorted();
        assert updateable == nodes || updateable.matchesIndex(nodes);

        ElementKey match = currentKey();

        assert match == null || updateable.getByte(match) == match.getElementType();
        return match;
    }

    @Override
    public ElementKey findEntry(EntryIndex updateable, FileName forName) {
        assert context.getKey().equals(forName);

        return findFirst(updateable);
    }

    @Override
    public void insertKeyed(EntryIndex activeList, FileName key, ElementKey c) {
        assert activeList.isSorted();
        assert context.getKey().equals(key);
        assert activeList.matchesIndex(nodes);

        // New keys go in at the last probe position, in both lists, so they stay matched.
        activeList.addEntryAt(c, next);
        nodes.addEntryAt(c, next);
    }

    @Override
    public void removeEntry(EntryIndex f, ElementKey id) {
        assert f.isSorted();
        assert f.matchesIndex(nodes);

        int pos = f.indexOf(id);
        f.removeEntryValue(id);
        nodes.removeEntryValue(id);
        // Removing an entry before the probe shifts the probe one place left.
        if (pos < next) {
            next--;
        }
    }

    @Override
    public void replaceEntryPair(EntryIndex activeList, ElementKey c, ElementKey b) {
        activeList.replaceEntry(c, b);
        nodes.replaceEntry(c, b);
    }

    @Override
    public Collection<ElementKey> onError(ElementException e) {
        if (e instanceof ElementDeletedException && subSearch == null) {
            // A purged entry is passed over: the entry after it is probed, or, at the end of the
            // range, the range ends before the entries passed over.
            skipped++;
            // With a midpoint of 5 and high 7, purging 5 probes 6; if 6 is also purged, skipped is
            // 2 and high becomes 7 + 0 - 2 = 5.
            if (next + 1 < high) {
                next++;
                return Collections.singleton(nodes.entryAt(next));
            }
            high = next + 1 - skipped;
            skipped = 0;
            return firstBatch();
        }
        // Any other error, or any error once the sub-search has started, ends the search.
        log.warn("Binary search could not be completed", e);
        return null;
    }

    @Override
    public String toString() {
        return "Binary search of depth " + path.size();
    }

}
