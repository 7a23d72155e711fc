package app.ui;

import java.lang.reflect.Array;

class ArrayUtils {
    /**
     * Builds an empty array of the same runtime component type as a, which a generic T[] cannot be
     * created with directly.
     */
    static <T> T[] newArray(T[] a, int length) {
        return (T[]) Array.newInstance(a.getClass().getComponentType(), length);
    }
}
