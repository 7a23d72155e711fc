package app.ui;

import java.nio.ByteBuffer;

/**
 * Event of type 376 with encoding version 57. Note the type number is not in step with the version
 * order of EventA and EventB.
 */
public final class EventC extends RecurringEvent {

    private static byte encodingVersion = 57;

    /**
     * Create a new event.
     *
     * @param source the source, as a {@link Location}
     * @param target the target, as a {@link Location}
     * @param interval the interval
     * @param startTime the start time
     * @param room the room
     */
    public EventC(final Location source, final Location target,
            final Interval interval, long startTime, final Room room) {
        super(source, target, interval, startTime, room, encodingVersion);
    }

    @Override
    public short getType() {
        return 376;
    }

    public EventC() {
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
