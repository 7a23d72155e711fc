/*
 * Matches a name when it equals the given string with case ignored.
 */
package app.ui;

public class CaseInsensitiveMatcher implements NamePattern {
    private final String string;

    public CaseInsensitiveMatcher(String string) {
        this.string = string;
    }

    @Override
    public boolean matches(String name) {
        // A null pattern string matches nothing.
        return name.equalsIgnoreCase(this.string);
    }
}
