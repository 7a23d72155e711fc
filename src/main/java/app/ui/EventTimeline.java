/*
 * Records labelled points in time as nanosecond offsets from a start value. It writes and reads
 * its state in a ByteBuffer as a counted list of fields, each keyed by an int id, after the fields
 * of AbstractRecord2. writeFieldCount always emits startNanos, current and version, and emits the
 * four array fields only when they are non-null. readFieldCount maps each id back to the same
 * field, so the id constants in the two methods must stay paired. Ids it does not know go to
 * addExtra.
 */
package app.ui;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class EventTimeline extends AbstractRecord2 {

    private static final Logger log = LoggerFactory.getLogger(EventTimeline.class);

    /**
     * Slot i holds the elapsed time of the ith recordLabel call, paired with labels[i].
     */
    private long[] timestamps; // length = maxEvents
    private long[] offsets;
    private long[] durations;
    private String[] labels;
    private int current = 0;
    private int version = 1;

    private long startNanos;

    /**
     * Uses the current nanoTime as the start, so elapsed values count from construction.
     */
    public EventTimeline(int maxEvents) {
        this(System.nanoTime(), maxEvents);
    }

    public EventTimeline(long startNanos, int maxEvents) {
        this.timestamps = new long[maxEvents];
        this.startNanos = startNanos;
        // Filled with empty strings so every slot is non-null, including those never recorded.
        this.labels = new String[maxEvents];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = "";
        }
    }

    public void recordLabel(String label) {
        assert label != null;
        // current is the next free slot; a call beyond maxEvents throws
        // ArrayIndexOutOfBoundsException, and the null check is only an assertion.
        timestamps[current] = this.elapsed();
        labels[current++] = label;
    }

    public long elapsed() {
        // nanoTime values compare only within one JVM, so a startNanos read from a buffer written
        // elsewhere gives no meaningful elapsed time.
        return System.nanoTime() - startNanos;
    }

    @Override
    public short getType() {
        return 2801;
    }

    /**
     * Leaves every array null and startNanos zero; recordLabel throws NullPointerException until
     * readFieldCount has supplied the arrays.
     */
    public EventTimeline() {}

    @Override
    public int readFieldCount(ByteBuffer buffer) {
        int count = super.readFieldCount(buffer);

        // The field count is one signed byte; each field then starts with an unsigned-short header
        // and an int id, and the position after the id goes to readExtra once its case has run.
        int fieldCount = buffer.get();
        for (int i = 0; i < fieldCount; i++) {
            int header = BufferCodec.readUnsignedShort(buffer);
            int id = buffer.getInt();
            int next = buffer.position();
            switch (id) {
                case 3016401:
                    startNanos = BufferCodec.readLong(buffer);
                    break;
                case -602415628:
                    int labelCount = BufferCodec.readPackedInt(buffer);
                    // Each array field is a packed-int length followed by that many elements, and
                    // reading replaces the array with one of exactly that length, which may differ
                    // from maxEvents.
                    labels = new String[labelCount];
                    for (int j = 0; j < labelCount; j++) {
                        labels[j] = BufferCodec.readChars(buffer);
                    }
                    break;
                case 1126940025:
                    current = BufferCodec.readIntAlt(buffer);
                    break;
                case 844740128:
                    int durationCount = BufferCodec.readPackedInt(buffer);
                    durations = new long[durationCount];
                    for (int j = 0; j < durationCount; j++) {
                        durations[j] = BufferCodec.readLong(buffer);
                    }
                    break;
                case -362243017:
                    int timestampCount = BufferCodec.readPackedInt(buffer);
                    timestamps = new long[timestampCount];
                    for (int j = 0; j < timestampCount; j++) {
                        timestamps[j] = BufferCodec.readLong(buffer);
                    }
                    break;
                case -1077615828:
                    version = BufferCodec.readIntAlt(buffer);
                    break;
                case 1064538126:
                    int offsetCount = BufferCodec.readPackedInt(buffer);
                    offsets = new long[offsetCount];
                    for (int j = 0; j < offsetCount; j++) {
                        offsets[j] = BufferCodec.readLong(buffer);
                    }
                    break;
                default:
                    addExtra(buffer, header, id, count);
            }
            readExtra(buffer, next, header, id);
        }

        // Returns one more than the superclass's result, as writeFieldCount does.
        return count + 1;
    }

    @Override
    public int writeFieldCount(ByteBuffer buffer) {

        int count = super.writeFieldCount(buffer);

        // The count byte is reserved first because it is known only after the optional fields;
        // writeCountedExtras receives it along with this position.
        int posFieldCount = reserveByte(buffer);
        byte fieldCount = 0;

        fieldCount++;
        // Each field is written between reserveLength with its id and patchLength with the
        // position it returned.
        int x = this.reserveLength(buffer, 3016401);
        BufferCodec.putLong(startNanos, buffer);
        this.patchLength(buffer, x);

        if (this.labels != null) {
            fieldCount++;
            int y = this.reserveLength(buffer, -602415628);
            BufferCodec.putPackedInt(this.labels.length, buffer);
            for (String i : this.labels) {
                BufferCodec.putChars(i, buffer);
            }
            this.patchLength(buffer, y);
        }

        fieldCount++;
        int z = this.reserveLength(buffer, 1126940025);
        BufferCodec.putInt(this.current, buffer);
        this.patchLength(buffer, z);

        // durations and offsets are assigned only by readFieldCount, so a timeline built with
        // maxEvents skips them and writes five fields.
        if (this.durations != null) {
            fieldCount++;
            int x3 = this.reserveLength(buffer, 844740128);
            BufferCodec.putPackedInt(this.durations.length, buffer);
            for (long i : this.durations) {
                BufferCodec.putLong(i, buffer);
            }
            this.patchLength(buffer, x3);
        }

        if (this.timestamps != null) {
            fieldCount++;
            int w = this.reserveLength(buffer, -362243017);
            BufferCodec.putPackedInt(this.timestamps.length, buffer);
            for (long i : this.timestamps) {
                BufferCodec.putLong(i, buffer);
            }
            this.patchLength(buffer, w);
        }

        fieldCount++;
        int v = this.reserveLength(buffer, -1077615828);
        BufferCodec.putInt(this.version, buffer);
        this.patchLength(buffer, v);

        if (this.offsets != null) {
            fieldCount++;
            int u = this.reserveLength(buffer, 1064538126);
            BufferCodec.putPackedInt(this.offsets.length, buffer);
            for (long i : this.offsets) {
                BufferCodec.putLong(i, buffer);
            }
            this.patchLength(buffer, u);
        }

        this.writeCountedExtras(buffer, fieldCount, posFieldCount, count);

        return count + 1;
    }

}
