package app.ui;

/**
 * Matches names that end with one of its strings, ignoring case.
 */
public class SuffixMatcher extends StringMatcher {

    public SuffixMatcher(String[] suffixes) {
        super(suffixes);
    }

    @Override
    protected boolean matches(String pattern, String filename) {
        int offset = filename.length() - pattern.length();
        return offset >= 0 && filename.regionMatches(true, offset, pattern, 0, pattern.length());
    }
}
