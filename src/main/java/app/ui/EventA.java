package app.ui;

import java.nio.ByteBuffer;

/**
 * Event of type 375 with encoding version 55. It adds no fields of its own but still writes and
 * reads an empty level.
 */
public final class EventA extends RecurringEvent {

    private static byte encodingVersion = 55;

    /**
     * Create a new event.
     *
     * @param source the source, as a {@link Location}
     * @param target the target, as a {@link Location}
     * @param interval the interval
     * @param startTime the start time
     * @param room the room
     */
    public EventA(final Location source, final Location target,
            final Interval interval, long startTime, final Room room) {
        super(source, target, interval, startTime, room, encodingVersion);
    }

    @Override
    public short getType() {
        return 375;
    }

    public EventA() {
    }

    @Override
    public int readFieldCount(final ByteBuffer buf) {
        int limit = super.readFieldCount(buf);
        int remaining = buf.get();
        for (int counter = 0; counter < remaining; ++counter) {
            int length = BufferCodec.readUnsignedShort(buf);
            int key = buf.getInt();
            int used = buf.position();
            switch(key) {
                default:
                addExtra(buf, length, key, limit);
            }
            readExtra(buf, used, length, key);
        }
        ++limit;
        return limit;
    }

    @Override
    public int computeFlags(final ByteBuffer counter, final ByteBuffer buf) {
        int limit = super.computeFlags(counter, buf);
        int count = 0;
        int used = reserveByte(counter);
        int sized = reserveCount(buf);
        writeCountedExtras(counter, (byte)count, used, limit);
        writeTrailer(buf, (byte)count, sized, limit);
        ++limit;
        return limit;
    }
}
