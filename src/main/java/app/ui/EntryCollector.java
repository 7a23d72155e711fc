/*
 * Cache listener that collects the Transaction entries whose version key equals category. Each
 * match gets its version set and is appended to both the owner's pending list and the caller's
 * collected list, in arrival order. Before the first match it throws DuplicateException if pending
 * already holds an entry with an equal version.
 */
package app.ui;

import java.util.Iterator;
import java.util.LinkedList;

class EntryCollector implements CacheListener {

    final ElementKey category;
    final LinkedList collected;

    final PersistentPendingStore owner;
    boolean checked;

    EntryCollector(PersistentPendingStore owner, ElementKey c, LinkedList ll) {
        this.owner = owner;
        category = c;
        collected = ll;
        checked = false;
    }

    /**
     * Entries with any other key are ignored.
     */
    public void accept(Version2 version, TypedMessage value)
            throws DuplicateException {
        if (version.key.equals(category)) {
            // Only the first matching version is compared against pending; later matches are
            // queued without the check.
            if (!checked) {
                checkDuplicate(version);
                checked = true;
            }
            // The value is cast to Transaction, so other message types throw ClassCastException
            // here.
            Transaction log = (Transaction) value;
            log.setVersion(version);
            owner.pending.addLast(log);
            collected.addLast(log);
        }
    }

    private void checkDuplicate(Version2 version)
            throws DuplicateException {
        for (Iterator i = owner.pending.iterator(); i.hasNext();) {
            Transaction log = (Transaction) i.next();
            if (log.getVersion2().equals(version)) {
                throw new DuplicateException();
            }
        }
    }

    @Override
    public void onEntry(Object key, Object value) throws DuplicateException {
        accept((Version2) key, (TypedMessage) value);
    }
}
