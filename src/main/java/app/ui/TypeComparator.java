package app.ui;

import java.util.Comparator;

/**
 * Orders items by the name of their file type, ignoring case.
 */
class TypeComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((FileView<?>) o1, (FileView<?>) o2);
    }

    public int compareItems(FileView<?> f1, FileView<?> f2) {
        return typeOf(f1).compareToIgnoreCase(typeOf(f2));
    }

    private static String typeOf(FileView<?> f) {
        try {
            String name = FileTypes.typeName(f.getLocalItem().getKind());
            return name == null ? "" : name;
        } catch (ContentException e) {
            throw new ItemRuntimeException(e);
        }
    }
}
