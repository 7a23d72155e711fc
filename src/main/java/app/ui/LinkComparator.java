/*
 * Orders ItemLinks by the names in their items' attributes; both links must hold a decoded item,
 * since getItem asserts one exists.
 */
package app.ui;

import java.util.Comparator;

final class LinkComparator implements Comparator
    {
    public int compareLinks(ItemLink o1, ItemLink o2)
        {
        return o1.getItem().getAttributes().compareNames(o2.getItem().getAttributes());
        }

    @Override
    public int compare(Object o, Object o2) { return compareLinks((ItemLink) o, (ItemLink) o2); }
    }
