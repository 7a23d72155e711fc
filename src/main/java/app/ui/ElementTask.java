/*
 * Applies one element change to the listener's store, choosing the action by the KeyPair's element
 * type code. Type 35 only resets stamps. Type 18 notifies the queue and then takes the type 15
 * path. Types 11, 12, 13 and 36 delete the element and clear its index state, and any code not
 * listed does nothing.
 */
package app.ui;

class ElementTask implements Runnable {

    final KeyPair element;
    final MetaChangeListener owner;

    ElementTask(MetaChangeListener listener, KeyPair pair) {
        this.owner = listener;
        this.element = pair;
    }

    public void run() {
        switch (element.getElementType()) {
            case 35: {
                owner.store.getIndex().resetStamps(element.getElement());
                break;
            }
            case 18: {
                DomainApplication.getQueue().notifyChanged(element.getElement());
                // falls through to notify the pending handler
            }
            case 15: {
                // pending may be null, and then types 15 and 18 change nothing in the listener;
                // for type 18 the queue has still been notified.
                if (owner.pending != null) {
                    owner.pending.onLinkChanged(element);
                }
                break;
            }
            // The four removal steps run in a fixed order: delete the element, reset its stamps,
            // drop its pending entries, then reload its tree.
            case 12:
            case 13:
            case 36: {
                owner.store.getElements().delete(element.getElement());
                owner.store.getIndex().resetStamps(element.getElement());
                owner.store.getIndex().dropPending(element.getElement());
                owner.store.getWaiter().reloadTree(element.getElement());
                break;
            }
            case 11: {
                // The check comes before any removal, so the store's own element is never deleted;
                // the exception leaves run without touching the store.
                if (owner.store.getOwnElement().equals(element.getElement())) {
                    throw new LinkedRuntimeException(element + " has been deleted. Shutting down...");
                }
                owner.store.getElements().delete(element.getElement());
                owner.store.getIndex().resetStamps(element.getElement());
                owner.store.getIndex().dropPending(element.getElement());
                owner.store.getWaiter().reloadTree(element.getElement());
                break;
            }
        }
    }
}
