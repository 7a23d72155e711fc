/*
 * Orders RecordEntry objects by their attributes' names; the raw compare casts, so other argument
 * types throw ClassCastException.
 */
package app.ui;

import java.util.Comparator;

final class ItemComparator implements Comparator
    {
    public int compareItems(RecordEntry o1, RecordEntry o2)
        {
        return o1.getAttributes().compareNames(o2.getAttributes());
        }

    @Override
    public int compare(Object o, Object o2) { return compareItems((RecordEntry) o, (RecordEntry) o2); }
    }
