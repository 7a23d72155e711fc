package app.ui;

/**
 * Rejects items whose element was reported deleted; the store may still hold them until the next
 * refresh.
 */
public class ShadowCopyFilter implements ItemFilter4 {
    @Override
    public boolean accepts(AbstractFileItem2 item) {
        return !item.isDeleted();
    }
}
