/*
 * Holds transfer tuning values and serializes them as a list of tagged fields. The values are
 * buffer sizes, retries, a timeout, two rates, host, port and flags. Writing emits a field count
 * and then, for each field, an int id with a length-framed value. Reading walks that count,
 * dispatches on the id, skips unknown ids and checks that each field ended where its length said.
 * The adaptive and adjusted flags are derived lazily from whether the buffer sizes differ from
 * their defaults. That happens on the first getter call, unless flagsDerived is already set by an
 * earlier derivation or by deserialization.
 */
package app.ui;

import java.nio.ByteBuffer;

public final class TransferSettings extends AbstractRecord2 {

    /**
     * The defaults are 100 KiB send, 10 KiB read, 100 KiB min and 600 KiB max. deriveFlags
     * compares max and send against these same numbers.
     */
    private int sendBufferSize = 100 * 1024;
    private int readBufferSize = 10 * 1024;
    private int minBufferSize = 100 * 1024;
    private int maxBufferSize = 600 * 1024;
    private int localPort = -1;
    private String hostName;
    private int retryCount = 50;
    private boolean bufferAdjusted;
    private boolean encrypted;
    private boolean adaptiveBuffer;
    private int timeoutMillis = 450;
    /**
     * 3% and 2% as fractions, 0.03 and 0.02.
     */
    private double dropRate = 3.0 / 100;
    private double lossRate = 2.0 / 100;
    /**
     * Serialized along with the flags. A received true keeps the received adaptive and adjusted
     * values from being recomputed.
     */
    private boolean flagsDerived;
    /**
     * Starts at 0 and, unlike the buffer sizes, has no clamp.
     */
    private int maxSegmentSize;

    /**
     * Runs at most once per object. Both flags become true when max differs from 614400 or send
     * differs from 102400, which overwrites anything set earlier through their setters. Example:
     * after setSendBufferSize(50000), the first isAdaptiveBuffer call returns true.
     */
    private void deriveFlags() {
        if (!flagsDerived) {
            flagsDerived = true;
            adaptiveBuffer = bufferAdjusted = maxBufferSize != 10 * 60 * 1024 | sendBufferSize != 10 * 10 * 1024;
        }
    }

    public int getMaxSegmentSize() {
        return maxSegmentSize;
    }

    public void setMaxSegmentSize(int maxSegmentSize) {
        this.maxSegmentSize = maxSegmentSize;
    }

    /**
     * The first call may replace a value set through setAdaptiveBuffer, because deriveFlags runs
     * here.
     */
    public boolean isAdaptiveBuffer() {
        deriveFlags();
        return adaptiveBuffer;
    }

    public void setAdaptiveBuffer(boolean adaptiveBuffer) {
        this.adaptiveBuffer = adaptiveBuffer;
    }

    public int getMaxBufferSize() {
        return maxBufferSize;
    }

    /**
     * Clamps to at least 10240 and keeps min no larger than max. A max below min pulls min down to
     * it; otherwise a min under 102400 rises to 102400, or to max if that is smaller. Example: 50
     * KiB with min 100 KiB makes min 51200, and a later 600 KiB raises min to 102400.
     */
    public void setMaxBufferSize(int size) {
        maxBufferSize = Math.max(size, 10 * 1024);
        if (maxBufferSize < minBufferSize)
            minBufferSize = maxBufferSize;
        else if (minBufferSize < 10 * 10 * 1024)
            minBufferSize = Math.min(maxBufferSize, 10 * 10 * 1024);
    }

    /**
     * Like isAdaptiveBuffer, the first call can overwrite a value set through the setter.
     */
    public boolean isBufferAdjusted() {
        deriveFlags();
        return bufferAdjusted;
    }

    public void setBufferAdjusted(boolean bufferAdjusted) {
        this.bufferAdjusted = bufferAdjusted;
    }

    public int getSendBufferSize() {
        return sendBufferSize;
    }

    public void setSendBufferSize(int size) {
        // Clamped to at least 10240, while the read buffer size is stored unclamped.
        sendBufferSize = Math.max(size, 10 * 1024);
    }

    public int getReadBufferSize() {
        return readBufferSize;
    }

    public void setReadBufferSize(int size) {
        readBufferSize = size;
    }

    /**
     * There is no setter here; readFieldCount is the only place that fills this.
     */
    public String getHostName() {
        return hostName;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    @Override
    public short getType() {
        return 2504;
    }

    /**
     * The count is read as a signed byte. Each field then has a two-byte unsigned length and a
     * four-byte id. position marks where the value starts so checkFieldEnd can compare the bytes
     * consumed with length. Fields may come in any order, and absent ones keep their current
     * values.
     */
    @Override
    public int readFieldCount(ByteBuffer buffer) {
        int depth = super.readFieldCount(buffer);
        byte fieldCount = buffer.get();
        for (int i = 0; i < fieldCount; i++) {
            int length = BufferCodec.readUnsignedShort(buffer);
            int fieldId = buffer.getInt();
            int position = buffer.position();
            // These ids must match the ones writeFieldCount passes to beginField. An unknown id is
            // skipped by its length, so data with extra fields still reads.
            switch (fieldId) {
                case -1969290889:
                    dropRate = BufferCodec.readDouble(buffer);
                    break;
                case -1445116929:
                    timeoutMillis = BufferCodec.readInt(buffer);
                    break;
                case -1205322100:
                    localPort = BufferCodec.readInt(buffer);
                    break;
                case -536702908:
                    bufferAdjusted = BufferCodec.readBoolean(buffer);
                    break;
                case -332628511:
                    retryCount = BufferCodec.readInt(buffer);
                    break;
                case -254436934:
                    lossRate = BufferCodec.readDouble(buffer);
                    break;
                case -180244880:
                    maxSegmentSize = BufferCodec.readInt(buffer);
                    break;
                case 283602630:
                    maxBufferSize = BufferCodec.readInt(buffer);
                    break;
                case 567925338:
                    encrypted = BufferCodec.readBoolean(buffer);
                    break;
                case 772587904:
                    // A received true stops the getters from re-deriving the two flags received
                    // alongside it.
                    flagsDerived = BufferCodec.readBoolean(buffer);
                    break;
                case 880263986:
                    readBufferSize = BufferCodec.readInt(buffer);
                    break;
                case 1173978211:
                    adaptiveBuffer = BufferCodec.readBoolean(buffer);
                    break;
                case 1499289593:
                    minBufferSize = BufferCodec.readInt(buffer);
                    break;
                case 1715418633:
                    // Only present when the writer had a non-null host name.
                    hostName = BufferCodec.readChars(buffer);
                    break;
                case 1848673797:
                    sendBufferSize = BufferCodec.readInt(buffer);
                    break;
                default:
                    skipUnknownField(buffer, length, fieldId, depth);
                    break;
            }
            // Runs after every field, known or skipped, so a value that reads more or fewer bytes
            // than its length is caught here.
            checkFieldEnd(buffer, position, length, fieldId);
        }
        // Returns the same depth+1 as writeFieldCount, which nested levels rely on.
        return depth + 1;
    }

    @Override
    public int writeFieldCount(ByteBuffer buffer) {
        int depth = super.writeFieldCount(buffer);
        // count must equal the number of beginField calls. A new field needs a count++ here and a
        // case with the same id in readFieldCount.
        byte count = 0;
        // Reserves the count slot, which endFields fills with count once all the fields are
        // written.
        int countPos = beginFields(buffer);

        count++;
        int minStart = beginField(buffer, 1499289593);
        BufferCodec.putInt(minBufferSize, buffer);
        endField(buffer, minStart);

        count++;
        int readStart = beginField(buffer, 880263986);
        BufferCodec.putInt(readBufferSize, buffer);
        endField(buffer, readStart);

        count++;
        int retryStart = beginField(buffer, -332628511);
        BufferCodec.putInt(retryCount, buffer);
        endField(buffer, retryStart);

        count++;
        int encryptedStart = beginField(buffer, 567925338);
        BufferCodec.putBoolean(encrypted, buffer);
        endField(buffer, encryptedStart);

        // An optional field. When hostName is null nothing is written, and a reader keeps its own
        // value.
        if (hostName != null) {
            count++;
            int hostStart = beginField(buffer, 1715418633);
            BufferCodec.putChars(hostName, buffer);
            endField(buffer, hostStart);
        }

        count++;
        int portStart = beginField(buffer, -1205322100);
        BufferCodec.putInt(localPort, buffer);
        endField(buffer, portStart);

        count++;
        int maxStart = beginField(buffer, 283602630);
        BufferCodec.putInt(maxBufferSize, buffer);
        endField(buffer, maxStart);

        count++;
        int adaptiveStart = beginField(buffer, 1173978211);
        // Written from the fields as stored, without calling deriveFlags first.
        BufferCodec.putBoolean(adaptiveBuffer, buffer);
        endField(buffer, adaptiveStart);

        count++;
        int sendStart = beginField(buffer, 1848673797);
        BufferCodec.putInt(sendBufferSize, buffer);
        endField(buffer, sendStart);

        count++;
        int adjustedStart = beginField(buffer, -536702908);
        BufferCodec.putBoolean(bufferAdjusted, buffer);
        endField(buffer, adjustedStart);

        count++;
        int lossStart = beginField(buffer, -254436934);
        BufferCodec.putDouble(lossRate, buffer);
        endField(buffer, lossStart);

        count++;
        int dropStart = beginField(buffer, -1969290889);
        BufferCodec.putDouble(dropRate, buffer);
        endField(buffer, dropStart);

        count++;
        int timeoutStart = beginField(buffer, -1445116929);
        BufferCodec.putInt(timeoutMillis, buffer);
        endField(buffer, timeoutStart);

        count++;
        int segmentStart = beginField(buffer, -180244880);
        BufferCodec.putInt(maxSegmentSize, buffer);
        endField(buffer, segmentStart);

        count++;
        // If deriveFlags hasn't run, false is sent and the reader derives the flags again from the
        // received sizes.
        int derivedStart = beginField(buffer, 772587904);
        BufferCodec.putBoolean(flagsDerived, buffer);
        endField(buffer, derivedStart);

        endFields(buffer, count, countPos, depth);
        return depth + 1;
    }
}
