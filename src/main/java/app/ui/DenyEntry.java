/*
 * An access entry of the denied type that carries a versioned key and two one-shot notification
 * flags. process changes the target folder's password to that key. On the first success with
 * notifyPending set, it also registers a grant operation. On the first suspension with
 * notifyOnFailure set, it registers a guard operation instead. Each flag is cleared once its
 * operation is registered, so later calls on the same entry do not register it again. Copying and
 * serialising always throw.
 */
package app.ui;

import java.nio.ByteBuffer;

public class DenyEntry extends AccessEntry {
    private VersionedKey deniedRights;
    private boolean notifyPending, notifyOnFailure;

    public DenyEntry(ElementKey entry, VersionedKey password,
                     boolean notifyPending, boolean notifyOnFailure) {
        super(entry, AccessEntry.DENIED_ACCESS);
        this.deniedRights = password;
        this.notifyPending = notifyPending;
        this.notifyOnFailure = notifyOnFailure;
    }


    public void process(Element2 element) {
        SharedFolder h = (SharedFolder) element;
        try {
            h.changePassword(deniedRights);
            if (notifyPending) {
                new GrantOperation(h.getSession().getAccount(),
                        h.getEntry(), deniedRights).registerNonBlocking();
                notifyPending = false;
            }
        } catch (ElementSuspendedException e) {
            if (notifyOnFailure) {
                new ContractGuardOp(h, deniedRights).registerNonBlocking();
                notifyOnFailure = false;
            }
            // The suspension still reaches the caller after the guard operation is registered.
            throw rethrow(e);
        }
    }

    public AccessEntry copy() {
        throw new LinkedRuntimeException();
    }

    /**
     * Adds the denied key to the base comparison of principal, type and key.
     */
    public boolean equals(Object o) {
        return (super.equals(o) && ((DenyEntry) o).deniedRights
                .equals(deniedRights));
    }

    public void toBytes(ByteBuffer buffer) {
        throw new LinkedRuntimeException();
    }

    public Object clone() {
        return copy();
    }

    // throws the given exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
