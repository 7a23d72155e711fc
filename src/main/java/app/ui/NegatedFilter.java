/*
 * Accepts exactly the items that are not visible.
 */
package app.ui;

public class NegatedFilter implements ItemFilter4 {
    @Override
    public boolean accepts(AbstractFileItem2 item) {
        return !item.isVisible();
    }
}
