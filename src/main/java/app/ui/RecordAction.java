package app.ui;

import java.nio.ByteBuffer;
import java.util.Collection;

/**
 * A change a transaction leaves for the server to apply after it: the transaction's type, the
 * account's root key, the owner of the changed container, the keys released from the container
 * and the keys of its ancestors. Written in a fixed byte layout inside an ItemListMessage.
 */
public class RecordAction {

    private final short type;
    private final ElementKey rootKey;
    private final ElementKey owner;
    private final ElementKey[] removed;
    private final ElementKey[] keys;

    public RecordAction(short type, ElementKey rootKey, ElementKey owner, Collection<ElementKey> removed, ElementKey[] keys) {
        this(type, rootKey, owner, removed.toArray(new ElementKey[removed.size()]), keys);
    }

    private RecordAction(short type, ElementKey rootKey, ElementKey owner, ElementKey[] removed, ElementKey[] keys) {
        this.type = type;
        this.rootKey = rootKey;
        this.owner = owner;
        this.removed = removed;
        this.keys = keys;
    }

    public static RecordAction readItem(ByteBuffer in) {
        short type = in.getShort();
        ElementKey rootKey = ElementKey.readKey(in);
        ElementKey owner = ElementKey.readKey(in);
        return new RecordAction(type, rootKey, owner, readKeys(in), readKeys(in));
    }

    static ElementKey[] readKeys(ByteBuffer in) {
        ElementKey[] keys = new ElementKey[BufferCodec.readPackedInt(in)];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = ElementKey.readKey(in);
        }
        return keys;
    }

    public void toBytes(ByteBuffer out) {
        out.putShort(type);
        rootKey.toBytes(out);
        owner.toBytes(out);
        writeKeys(removed, out);
        writeKeys(keys, out);
    }

    private static void writeKeys(ElementKey[] keys, ByteBuffer out) {
        BufferCodec.putPackedInt(keys.length, out);
        for (ElementKey key : keys) {
            key.toBytes(out);
        }
    }

    @Override
    public String toString() {
        return "RecordAction " + type + " on " + owner + ", released " + removed.length + " keys";
    }
}
