/*
 * Base for share elements. It holds an ordered list of access entries matched by principal and an
 * optional array of extra bindings, both serialised as tagged sub-fields. Subclasses supply
 * membership through getMembers and collectMembers, and the share key through accessKeyFor, which
 * assignFrom applies from a readable Room. clone and copyNode both go through copyWithEntries,
 * which duplicates the list and copies each entry.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class ShareBase extends Element2 implements Identified {
    /**
     * putPrincipalEntry keeps at most one entry per principal, and removeEntry removes every entry
     * for a principal.
     */
    private ArrayList<AccessEntry> entries = new ArrayList<AccessEntry>();
    /**
     * Null until the first binding is added or read; computeFlags writes this sub-field only when
     * it is non-null.
     */
    private Binding[] extras;

    /**
     * Each new share starts with a freshly created versioned key.
     */
    public ShareBase(ElementKey id, ElementKey link, SessionContext session) {
        super(id, VersionedKey.createNew(), link, session);
    }

    /**
     * Each call builds a new array one longer than before; duplicate bindings are allowed.
     */
    public void addBinding(Binding extra) {
        if (extras == null) {
            extras = new Binding[1];
            extras[0] = extra;
        } else {
            extras = ArrayUtil.append(extras, extra,
                    new Binding[extras.length + 1]);
        }
    }

    /**
     * Does nothing while no bindings exist.
     */
    public void removeBinding(Binding extra) {
        if (extras != null) {
            extras = ArrayUtil.remove(extras, extra,
                    new Binding[extras.length - 1]);
        }
    }

    public String getLabel() {
        return toString();
    }

    public abstract Collection<ElementKey> getMembers() throws ElementSuspendedException;

    public abstract Collection<ElementKey> collectMembers(HashSet<ElementKey> memberSet);


    public void prepare(MetaStore store) {
    }

    public ElementKey findKey(MetaStore store, Set<ElementKey> requiredMembers, Set<ElementKey> excludedMembers) {
        return null;
    }

    /**
     * The handle must be a Room and readable, which is checked only by assertion. A suspension
     * while finding the key is wrapped in LinkedRuntimeException, and a null key from accessKeyFor
     * is passed on to setKeyQuietly as is.
     */
    public void assignFrom(Element2 handle) {
        assert handle.isReadableNow();
        try {
            setKeyQuietly(accessKeyFor((Room) handle));
        } catch (ElementSuspendedException e) {
            throw new LinkedRuntimeException(e);
        }
    }

    protected abstract VersionedKey accessKeyFor(Room account);


    public Binding[] getExtras() {
        return extras;
    }


    public ElementKey getPeerKey() {
        return getSession().getDefaultEg();
    }

    public KeyPair peerPointer() {
        return getAccount().ownerPointer();
    }

    public ElementKey getOwnerId() {
        return getAccount().getOwner();
    }

    public ArrayList<AccessEntry> getEntries() {
        return entries;
    }

    /**
     * Scans in list order and returns the first entry for the principal, or null.
     */
    public AccessEntry findEntry(ElementKey entry) {
        Iterator<AccessEntry> it = entries.iterator();
        while (it.hasNext()) {
            AccessEntry oe = (AccessEntry) it.next();
            if (oe.getPrincipal().equals(entry)) {
                return oe;
            }
        }
        return null;
    }

    public boolean removeEntryFor(SharedFolder o) {
        return removeEntry(o.getEntry());
    }

    /**
     * Removes every entry for the principal through the iterator, which avoids
     * ConcurrentModificationException, and reports whether any was removed.
     */
    protected boolean removeEntry(ElementKey m) {
        boolean cleared = false;
        for (Iterator<AccessEntry> it = entries.iterator(); it.hasNext(); ) {
            AccessEntry e = (AccessEntry) it.next();
            if (e.getPrincipal().equals(m)) {
                it.remove();
                cleared = true;
            }
        }
        return cleared;
    }

    public void putEntry(SharedFolder fnh, PrivateKey elementKey,
                         short rights) {
        putPrincipalEntry(fnh.getEntry(), elementKey, rights);
    }

    /**
     * An existing entry for the principal only has its key replaced, and its rights stay as first
     * set. Otherwise a new private entry is appended.
     */
    protected void putPrincipalEntry(ElementKey principal, PrivateKey elementKey,
                                     short rights) {
        for (Iterator<AccessEntry> it = entries.iterator(); it.hasNext(); ) {
            AccessEntry e = (AccessEntry) it.next();
            if (e.getPrincipal().equals(principal)) {
                e.setElement(elementKey);
                return;
            }
        }
        AccessEntry e = new AccessEntry(principal, elementKey, rights);
        entries.add(e);
    }

    public ElementEvent getPolicy() {
        return new ElementEvent(this, null, Category.CLEARANCE_LIST_UPDATE);
    }

    /**
     * entries.clone copies the list, then each slot is replaced by that entry's copy, so the new
     * list holds separate entry objects. An entry whose copy throws, such as DenyEntry, makes the
     * whole copy throw.
     */
    public ShareBase copyWithEntries() {
        ShareBase copy = (ShareBase) super.copyNode();
        copy.entries = entries == null ? null : (ArrayList<AccessEntry>) entries.clone();
        if (entries != null) {
            for (int j = 0; j < entries.size(); j++) {
                AccessEntry e = (AccessEntry) entries.get(j);
                copy.entries.set(j, e.copy());
            }
        }
        return copy;
    }

    public ShareBase() {
    }

    /**
     * The entries sub-field replaces the whole list, and the bindings count is bounded by
     * checkCount before its array is allocated. Unknown ids go to addExtra, and readExtra follows
     * every sub-field.
     */
    @Override
    public int readFieldCount(ByteBuffer buf) {
        int nFields = super.readFieldCount(buf);

        byte nExtras = buf.get();
        for (int j = 0; j < nExtras; j++) {
            int subtag = BufferCodec.readUnsignedShort(buf);
            int id = (buf.getInt());
            int position = buf.position();
            switch (id) {
                case 0xb6211504: {
                    int nEntries = BufferCodec.readPackedInt(buf);
                    entries = new ArrayList<AccessEntry>();
                    for (int i = 0; i < nEntries; i++) {
                        AccessEntry entry = AccessEntry.read(buf);
                        if (entry != null) {
                            entries.add(entry);
                        }
                    }
                }
                break;
                case 0x4d47461c: {
                    int nBindings = checkCount(BufferCodec.readPackedInt(buf), buf);
                    extras = new Binding[nBindings];
                    for (int i = 0; i < nBindings; i++) {
                        Binding extra = Binding.read(buf);
                        extras[i] = extra;
                    }
                }
                break;
                default:
                    addExtra(buf, subtag, id, nFields);
                    break;
            }
            readExtra(buf, position, subtag, id);
        }

        return nFields + 1;
    }

    /**
     * Bindings are written before entries; each is skipped when null and otherwise counted in
     * nSubFields. Under assertions, nEntries checks that the number of entries written matches the
     * size captured before the loop.
     */
    @Override
    public int computeFlags(ByteBuffer baos, ByteBuffer out) {
        byte nSubFields = 0;

        int nFields = super.computeFlags(baos, out);

        int ldst = reserveByte(baos);
        int lenPos = reserveLength(out);

        if (extras != null) {
            nSubFields++;
            int len = reserveFieldLength(out, 0x4d47461c);
            BufferCodec.putPackedInt(extras.length, out);
            for (Binding extra : extras) {
                extra.toBytes(out);
            }
            patchLength(out, len);
        }
        if (entries != null) {
            nSubFields++;
            int len = reserveFieldLength(out, 0xb6211504);
            int nEntries = entries.size();
            BufferCodec.putPackedInt(nEntries, out);
            for (AccessEntry entry : entries) {
                entry.toBytes(out);
                nEntries--;
            }
            assert (nEntries == 0);
            patchLength(out, len);
        }
        int subtags = 0;
        writeCountedExtras(baos, (byte) subtags, ldst, nFields);

        writeHeader(out, nSubFields, lenPos, nFields);

        return nFields + 1;
    }


    public VersionedMeta copyNode() {
        return copyWithEntries();
    }

    /**
     * Throws BufferUnderflowException for a negative count or one above the remaining byte count.
     */
    private static int checkCount(int count, ByteBuffer buf) {
        if (count < 0 || count > buf.remaining()) {
            throw new BufferUnderflowException();
        }
        return count;
    }

    @Override
    public Object clone() {
        return copyWithEntries();
    }

}
