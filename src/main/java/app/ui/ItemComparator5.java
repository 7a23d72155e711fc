/*
 * Raw Comparator that casts both arguments to ScoredItem and orders them by compareWith. Arguments
 * of any other type throw ClassCastException.
 */
package app.ui;

import java.util.Comparator;

final class ItemComparator5 implements Comparator {

    public int compareItems(ScoredItem a, ScoredItem b) {
        return a.compareWith(b);
    }


    @Override
    public int compare(Object first, Object second) {
        return compareItems((ScoredItem) first, (ScoredItem) second);
    }
}
