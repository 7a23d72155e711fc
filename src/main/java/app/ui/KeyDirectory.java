/*
 * Keeps a map from element keys to Link3 links for a room, and supports adding, removing and
 * listing them. The map goes into the shell buffer as a single tagged field: a packed count
 * followed by key/link pairs in map iteration order. readFieldCount rebuilds a fresh map from
 * those pairs. copy, copyNode and clone all produce a node copy with its own map, so later puts
 * and removes on the copy leave the original untouched.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class KeyDirectory extends Element2 {
    /**
     * Created in the room constructor; it stays null only on the no-arg path until readFieldCount
     * reads the field.
     */
    private HashMap<ElementKey, Link3> entries;

    public KeyDirectory(Room parent) {
        super(parent, (byte) 28);

        entries = new HashMap<ElementKey, Link3>();
    }

    /**
     * The link comes first and the key second; a second put with the same key replaces the earlier
     * link.
     */
    public void putEntry(Link3 link, ElementKey rootKey) {
        entries.put(rootKey, link);
    }

    public void removeEntry(ElementKey key) {
        entries.remove(key);
    }

    /**
     * The array follows HashMap iteration order, not insertion order.
     */
    public Link3[] getAllEntries() {
        return entries.values().toArray(new Link3[entries.size()]);
    }

    public KeyDirectory copy() {
        KeyDirectory copied = (KeyDirectory) super.copyNode();
        // The map is cloned shallowly, so the copy can add or remove entries independently while
        // the Link3 objects themselves are shared.
        copied.entries = (HashMap<ElementKey, Link3>) entries.clone();
        return copied;
    }

    @Override
    public short getType() {
        return 28;
    }

    public KeyDirectory() {
    }

    @Override
    public int readFieldCount(ByteBuffer source) {
        int baseCount = super.readFieldCount(source);
        int voids = source.get();
        for (int pos = 0; pos < voids; pos++) {
            int len = BufferCodec.readUnsignedShort(source);
            int token = source.getInt();
            int offset = source.position();
            switch (token) {
                case -602415628:
                    // The packed count comes first and is used to size the map, and exactly that
                    // many key/link pairs follow it.
                    int c = BufferCodec.readPackedInt(source);
                    entries = new HashMap<>(c);
                    for (int remaining = 0; remaining < c; remaining++) {
                        ElementKey k = ElementKey.readKey(source);
                        Link3 key = Link3.read(source);
                        entries.put(k, key);
                    }

                    break;
                default:
                    addExtra(source, len, token, baseCount);
                    break;
            }
            readExtra(source, offset, len, token);
        }
        return 1 + baseCount;
    }

    @Override
    public int computeFlags(ByteBuffer nucleusOut, ByteBuffer shellOut) {
        int baseCount = super.computeFlags(nucleusOut, shellOut);

        byte nucleusFields = 0;
        byte shellFields = 0;
        int nucleusOffset = reserveByte(nucleusOut);
        int shellOffset = reserveShellByte(shellOut);

        if (entries != null) {
            shellFields++;
            int shellMarker = reserveLength(shellOut, -602415628);
            int size = entries.size();

            BufferCodec.putPackedInt(size, shellOut);
            Set<Map.Entry<ElementKey, Link3>> set = entries.entrySet();
            for (Map.Entry<ElementKey, Link3> entry : set) {
                ElementKey k = entry.getKey();
                Link3 key = entry.getValue();
                k.toBytes(shellOut);
                key.toBytes(shellOut);
                // Counting down during the loop lets the assert confirm that the number of pairs
                // written matches the count written before them.
                size--;
            }
            assert size == 0;
            patchLength(shellOut, shellMarker);
        }
        writeCountedExtras(nucleusOut, nucleusFields, nucleusOffset, baseCount);

        writeShellExtras(shellOut, shellFields, shellOffset, baseCount);

        return baseCount + 1;
    }

    /**
     * Routes node copying through copy so that the map is duplicated, not shared.
     */
    @Override
    public VersionedMeta copyNode() {
        return copy();
    }

    @Override
    public Object clone() {
        return copy();
    }
}
