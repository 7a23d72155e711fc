/*
 * A predicate that decides whether a given file item matches.
 */
package app.ui;

public interface ItemFilter5 {
    public boolean matches(final AbstractFileItem2 item);
}
