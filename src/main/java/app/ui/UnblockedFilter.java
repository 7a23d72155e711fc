package app.ui;

/**
 * Accepts only items that are not blocked.
 */
public class UnblockedFilter implements ItemFilter4 {
    @Override
    public boolean accepts(AbstractFileItem2 item) {
        return !item.isBlocked();
    }
}
