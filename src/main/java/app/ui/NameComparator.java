/*
 * Orders file views by getDisplayName3 in the natural order from NaturalOrder, with null names
 * after all named ones. A ContentException stops the sort as ItemRuntimeException.
 */
package app.ui;

import java.util.Comparator;

class NameComparator implements Comparator {
    Comparator<String> comparator = NaturalOrder.naturalOrder();

    public int compareItems(FileView<?> item1, FileView<?> item2) {
        try {
            String name1 = item1.getDisplayName3();
            String name2 = item2.getDisplayName3();

            // Items without a name sort after named ones
            if (name1 == null) {
                // Two unnamed items compare equal.
                return name2 == null ? 0 : 1;
            } else if (name2 == null) {
                return -1;
            }

            return comparator.compare(name1, name2);

        } catch (ContentException e) {
            throw new ItemRuntimeException(e);
        }
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return this.compareItems((FileView)obj1, (FileView)obj2);
    }
}
