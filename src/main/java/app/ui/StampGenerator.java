package app.ui;

import java.nio.ByteBuffer;

/**
 * Hands out fresh element keys made on this machine: a running id, the local machine id and the
 * requested type. Ids are reserved in blocks whose upper bound is kept in the local settings, so
 * no id is handed out twice across restarts.
 */
public class StampGenerator implements KeyTypeResolver {

    private static final int SLOT = 9;
    private static final int BLOCK = 256;

    private final FileStore settings;
    private final int machine;
    private int next;
    private int limit;

    public StampGenerator(AppContext2 context) {
        this.settings = context.getSettings();
        this.machine = context.getHostInfo().getId();
        byte[] stored = settings.getBytes(SLOT);
        this.next = stored == null || stored.length < 4 ? 1 : ByteBuffer.wrap(stored).getInt();
        this.limit = next;
    }

    /**
     * Create a new key of the given type, unique among the keys of this machine.
     */
    @Override
    public synchronized ElementKey getKeyForType(byte keyType) {
        if (next >= limit) {
            limit = next + BLOCK;
            settings.putBytes(SLOT, ByteBuffer.allocate(4).putInt(limit).array());
        }
        return new ElementKey(next++, machine, keyType);
    }
}
