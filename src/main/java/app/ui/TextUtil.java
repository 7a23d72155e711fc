package app.ui;

import java.util.Locale;

/**
 * Text helpers for comparing attribute values.
 */
public final class TextUtil {
    private TextUtil() {
    }

    /**
     * The value in lower case, so values that differ only in case compare equal.
     */
    public static String normalize(String value) {
        return value.toLowerCase(Locale.ROOT);
    }
}
