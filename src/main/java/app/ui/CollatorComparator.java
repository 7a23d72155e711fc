/*
 * Wraps a Collator as a String comparator that hands each comparison to
 * NaturalOrder.compareNatural.
 */
package app.ui;

import java.text.Collator;
import java.util.Comparator;

final class CollatorComparator implements Comparator<String> {
    final Collator collator;

    CollatorComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public int compare(String s1, String s2) {
        return NaturalOrder.compareNatural(this.collator, s1, s2);
    }
}
