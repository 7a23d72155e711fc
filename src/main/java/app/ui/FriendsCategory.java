/*
 * A named share whose members are the principals the account's power levels list under this
 * share's entry. Its access key comes from the power-level binding keyed by this share's entry,
 * looked up only when the account belongs to the share's owner. The name is stored as a tagged
 * sub-field, written to out when set and read back by id.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashSet;

public class FriendsCategory extends ShareBase {
    private String name;

    /**
     * The owner argument becomes the category name returned by getLabel and shown by toString.
     */
    public FriendsCategory(ElementKey id, String owner,
                           ResolvedTypeView typeView) {
        super(id, typeView.getKeyTypeResolver().getKeyForType((byte) 9), typeView);
        this.name = owner;
    }

    /**
     * Queries the power levels on each call and returns null, so results arrive only through
     * memberSet.
     */
    public Collection<ElementKey> collectMembers(HashSet<ElementKey> memberSet) {
        memberSet.addAll(getAccount().getPowerLevels().findMembersOf(
                getEntry()));
        return null;
    }

    @Override
    public Collection<ElementKey> getMembers() {
        return getAccount().getPowerLevels().findMembersOf(
                getEntry());
    }

    public String getLabel() {
        return name;
    }

    /**
     * Scans bindings in order and returns the first match. Returns null for a foreign account or
     * when no binding matches.
     */
    protected VersionedKey accessKeyFor(Room account) {
        if (account.getOwner().equals(getOwner())) {
            for (int i = 0; i < account.getPowerLevels().getLevelCount(); i++) {
                Binding e = account.getPowerLevels()
                        .getBindingAt(i);
                if (e.getKey().equals(getEntry())) {
                    return e.getElement();
                }
            }
        }
        return null;
    }

    public String toString() {
        return "Friends Category: " + name;
    }

    @Override
    public short getType() {
        return 9;
    }

    public FriendsCategory() {
    }

    /**
     * The name sub-field replaces name and other ids go to addExtra; readExtra follows every
     * sub-field.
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
                case 0x00337a8b: {
                    name = BufferCodec.readChars(buf);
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
     * A null name writes no sub-field, so after a round trip name stays at its default of null.
     */
    @Override
    public int computeFlags(ByteBuffer baos, ByteBuffer out) {
        byte nSubFields = 0;

        int nFields = super.computeFlags(baos, out);

        int ldst = reserveByte(baos);
        int lenPos = reserveLength(out);

        if (name != null) {
            nSubFields++;
            int len = reserveFieldLength(out, 0x00337a8b);
            BufferCodec.putChars(name, out);
            patchLength(out, len);
        }
        int subtags = 0;
        writeCountedExtras(baos, (byte) subtags, ldst, nFields);

        writeHeader(out, nSubFields, lenPos, nFields);


        return nFields + 1;
    }

}
