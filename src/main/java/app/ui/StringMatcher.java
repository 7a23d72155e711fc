package app.ui;

/**
 * A name pattern that matches if the name matches any of its strings.
 */
public abstract class StringMatcher implements NamePattern {
    /**
     * The array is stored as passed, so later changes to the caller's array change what matches.
     */
    private String[] strings;

    /**
     * Creates matcher for list of strings representing 
     * folder or file names to be selected.
     * @param strings an array of strings
     */
    public StringMatcher(String[] strings) {
        this.strings = strings;
    }

    /**
     * {@inheritDoc}.
     */
    public boolean matches(String filename) {
        // Returns on the first matching string. An empty array never matches, and a null array
        // throws NullPointerException.
        for (String candidate : this.strings) {
            if (matches(candidate, filename)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determines whether the given file name matches the filter predicate.
     * 
     * @param pattern
     *            one of the strings of this matcher
     * @param filename
     *            the file name of a file or folder
     * @return {@code true} if the file is selected by the filter predicate.
     *         {@code false} if it is isn't.
     */
    protected abstract boolean matches(String pattern, String filename);
}
