/*
 * Tracks one matching entry and two cursors that start at the same node and index of an EntryIndex
 * and move in opposite directions as change records arrive. A record whose name equals the filter
 * key either becomes the match, when the filter accepts it, or moves whichever cursors sit on its
 * entry one step outward. A record under any other name clears a cursor sitting on its entry,
 * which stops that direction for good.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

class ChildWalker
    {
    private final EntryIndex sourceList;
    private final ItemFilter2 filter;
    /**
     * Last entry the filter accepted; stays null until a matching record arrives.
     */
    private ElementKey match;
    private int forwardIndex;
    private int backwardIndex;
    private ElementKey backCursor;

    private ElementKey forwardCursor;

    public ChildWalker(EntryIndex sourceList, ItemFilter2 filter, int startIdx, ElementKey startNode)
        {
        this.sourceList = sourceList;
        this.filter = filter;
        this.forwardIndex = startIdx;
        this.backwardIndex = startIdx;
        this.forwardCursor = startNode;
        this.backCursor = startNode;
        }

    /**
     * Returns null when only the match or the cursors' state changed, and otherwise the neighbours
     * newly reached, which may be an empty list.
     */
    public Collection<ElementKey> onChange(IndexRecord source)
        {
        if (this.filter.getKey().equals(source.getName()))
            {
            if (this.filter.matches(source))
                {
                this.match = source.getEntry();
                return null;
                }
            else
                {
                return advanceCursors(source.getEntry());
                }
            }
        else
            {
            // Setting a cursor to null ends that direction, because advanceCursors only moves a
            // non-null cursor.
            if (this.backCursor != null && this.backCursor.equals(source.getEntry()))
                this.backCursor = null;
            if (this.forwardCursor != null && this.forwardCursor.equals(source.getEntry()))
                this.forwardCursor = null;
            return null;
            }
        }

    /**
     * Moves each cursor that sits on the given entry one step and returns the entries it lands on.
     * Forward stops at the end or at an entry that is not keyed; for example index 3 on a length-4
     * list becomes 4, so the cursor is cleared and nothing is added. Backward stops once the index
     * is already 0.
     */
    private Collection<ElementKey> advanceCursors(ElementKey deletedKey)
        {
        ArrayList<ElementKey> result = new ArrayList<>();
        if (this.forwardCursor != null && this.forwardCursor.equals(deletedKey))
            {
            this.forwardIndex++;
            if (this.forwardIndex >= this.sourceList.length())
                this.forwardCursor = null;
            else
                {
                ElementKey next = this.sourceList.entryAt(this.forwardIndex);
                if (next.isKeyed())
                    {
                    result.add(next);
                    this.forwardCursor = next;
                    }
                else
                    this.forwardCursor = null;
                }
            }
        if (this.backCursor != null && this.backCursor.equals(deletedKey))
            {
            if (this.backwardIndex > 0)
                {
                this.backwardIndex--;
                ElementKey next = this.sourceList.entryAt(this.backwardIndex);
                // Only an assertion guards this; backward neighbours are added without the keyed
                // check done going forward.
                assert next.isKeyed();
                result.add(next);
                this.backCursor = next;
                }
            else
                this.backCursor = null;
            }
        return result;
        }

    public ElementKey getMatch()
        {
        return this.match;
        }
    }
