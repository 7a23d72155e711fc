package app.ui;

/**
 * Line separator used when texts are joined for display.
 */
public final class LineSeparators {
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private LineSeparators() {
    }
}
