package app.ui;

import java.lang.reflect.Array;

class ArrayUtils {
    static final Object[] EMPTY_ARRAY = new Object[0];

    /**
     * Builds an empty array of the same runtime component type as a, which a generic T[] cannot be
     * created with directly.
     */
    static <T> T[] newArray(T[] a, int length) {
        return (T[]) Array.newInstance(a.getClass().getComponentType(), length);
    }

    /**
     * Rejects a null element of an array, naming its index.
     */
    static Object requireNonNull(Object element, int index) {
        if (element == null)
            throw new NullPointerException("at index " + index);
        return element;
    }
}
