package app.ui;

import java.util.regex.Pattern;

/**
 * Checks on text that may carry HTML markup.
 */
public final class HtmlUtils {

    private static final Pattern TAG = Pattern.compile("<\\s*/?\\s*[a-zA-Z!][^>]*>");

    private HtmlUtils() {
    }

    /** True when the text contains something that reads as an HTML tag. */
    public static boolean hasTags(String text) {
        return text != null && TAG.matcher(text).find();
    }

    /** The text with everything that reads as an HTML tag removed. */
    public static String stripTags(String text) {
        return TAG.matcher(text).replaceAll("");
    }
}
