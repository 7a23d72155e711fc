/*
 * A share whose members are all member ids of the account room. When an owning Room is set, the
 * peer key, peer pointer, owner id and fetchFrom come from that room instead of the ShareBase
 * defaults. Its access key is the element of the power-levels binding, returned only when the
 * account room belongs to the share's owner. It adds no serialised fields of its own: the read
 * loop passes every sub-field to the extras bookkeeping, and the write side emits an empty counted
 * block after the base fields.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashSet;

public class AllFriends extends ShareBase {

    /**
     * Optional; while null, each override below falls back to the inherited ShareBase behaviour.
     */
    private Room owner;

    public AllFriends(ElementKey entry, SessionContext session, KeyTypeResolver keyTypeResolver) {
        super(entry, keyTypeResolver.getKeyForType((byte) 5), session);
    }

    public void setOwner(Room owner) {
        this.owner = owner;
    }

    @Override
    public ElementKey getPeerKey() {
        if (owner != null) {
            return owner.getEntry();
        }
        return super.getPeerKey();
    }

    @Override
    public KeyPair peerPointer() {
        if (owner != null) {
            return owner.ownerPointer();
        }
        return super.peerPointer();
    }

    @Override
    public ElementKey getOwnerId() {
        if (owner != null) {
            return owner.getOwner();
        }
        return super.getOwnerId();
    }

    /**
     * With an owner set, returns the owner room's clone and does not consult the store.
     */
    @Override
    public Element2 fetchFrom(MetaStore store) {
        if (owner != null) {
            return owner.cloneRoom();
        }
        return super.fetchFrom(store);
    }

    @Override
    protected VersionedKey accessKeyFor(Room account) {
        if (account.getOwner().equals(getOwner())) {
            return account.getPowerLevels().getBinding().getElement();
        }
        return null;
    }

    /**
     * Uses the short label when the account owner owns this share and names the other owner
     * otherwise. An ElementException from the account lookup is shown in the label rather than
     * thrown.
     */
    public String toString() {
        Room account;
        try {
            account = getAccount();
            if (account.getOwner().equals(getOwner())) {
                return "All Friends";
            } else {
                return "All Friends of " + account.getHost().getMeta(new KeyPair(getOwner()));
            }
        } catch (ElementException e1) {
            return "All Friends of ?: " + e1.getMessage();
        }
    }

    /**
     * Adds this share's own entry key rather than member ids, and always returns null, so results
     * arrive only through the set.
     */
    @Override
    public Collection<ElementKey> collectMembers(HashSet<ElementKey> memberSet) {
        memberSet.add(getEntry());
        return null;
    }

    @Override
    public Collection<ElementKey> getMembers() {
        Room account = getAccount();
        return account.getAllMemberIds();
    }


    @Override
    public short getType() {
        return 61;
    }

    public AllFriends() {
    }

    /**
     * Reads a count byte, then that many sub-fields, each a tag, an int id and a body. With no
     * known ids here, every sub-field goes to addExtra and then readExtra. Returns one more than
     * the base count, counting this class's block.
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
                default:
                    addExtra(buf, subtag, id, nFields);
                    readExtra(buf, position, subtag, id);
                    break;
            }
        }

        return nFields + 1;
    }

    /**
     * Reserves the extras count byte in baos and a length slot in out before writing, so
     * writeCountedExtras and writeHeader can fill them in afterwards. Zero sub-fields are written.
     */
    @Override
    public int computeFlags(ByteBuffer baos, ByteBuffer out) {
        int nFields = super.computeFlags(baos, out);

        byte flags = 0x00;
        int ldst = reserveByte(baos);
        int lenPos = reserveLength(out);

        int subtags = 0;
        writeCountedExtras(baos, (byte) subtags, ldst, nFields);

        writeHeader(out, flags, lenPos, nFields);

        return nFields + 1;
    }


}
