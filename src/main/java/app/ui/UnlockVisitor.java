package app.ui;

/**
 * Unlocks an element with a password, accepting every key. Group records are unlocked through the
 * session roster. Group elements first try the password's codec and fall back to setAccess when
 * that suspends. Item nodes are detached with the password cast to EmptyPayload. Any other element
 * type throws, and an element still unreadable afterwards raises ElementSuspendedException.
 */
public class UnlockVisitor implements ElementProcessor {

    private final Password2 password;
    private final boolean forced;

    public UnlockVisitor(Password2 password, boolean forced) {
        assert password != null;
        this.password = password;
        this.forced = forced;
    }

    @Override
    public boolean accepts(ElementKey key) {
        return true;
    }

    @Override
    public void process(Element2 element) throws ElementSuspendedException {
        ShareManager shareManager = element.getSession().getRoster();
        if  (element instanceof GroupRecord) {
            GroupRecord folderKeyGrants = (GroupRecord) element;
            folderKeyGrants.unlock(shareManager, password, forced);
        } else if (element instanceof GroupElement) {
            GroupElement fileObject = (GroupElement) element;
            try {
                fileObject.applyKey(password.getCodec());
            } catch (ElementSuspendedException e1) {
                // Suspension from applying the codec directly is not passed on; setAccess is then
                // tried with the roster.
                fileObject.setAccess(shareManager, password, forced);
            }
        } else if (element instanceof ItemNode) {
            ItemNode relationKeyPayload = (ItemNode) element;
            try {
                // If the password is not an EmptyPayload, the cast throws ClassCastException. An
                // element that is already unlocked becomes a suspension on this node.
                relationKeyPayload.detach((EmptyPayload) password);
            } catch (AlreadyUnlockedException e) {
                throw new ElementSuspendedException(e, relationKeyPayload);
            }
        } else {
            throw new RuntimeException("trying unlock with password on a "); //$NON-NLS-1$
        }

        // This check applies after every branch, so a call that returns normally can still end in
        // suspension.
        if (!element.isReadable()) {
            throw new ElementSuspendedException(element);
        }
    }

}
