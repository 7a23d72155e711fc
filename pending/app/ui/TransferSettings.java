package app.ui;

import java.nio.ByteBuffer;

/**
 * Settings record with type id 2504, written as counted fields that each carry a length and an int
 * id. On read, an id with no matching case is passed to skipUnknownField.
 */
public final class TransferSettings extends AbstractRecord2 {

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
    private double dropRate = 3.0 / 100;
    private double lossRate = 2.0 / 100;
    private boolean flagsDerived;
    private int maxSegmentSize;

    /**
     * Runs only once per instance. The flagsDerived marker is serialized too, so a record that was
     * read with it set keeps its stored flags.
     */
    private void deriveFlags() {
        if (!flagsDerived) {
            flagsDerived = true;
            // Both flags become true when either size differs from its field default: 10*60*1024 =
            // 614400 for max, 10*10*1024 = 102400 for send. Values set through the two setters
            // before the first getter call are overwritten here.
            adaptiveBuffer = bufferAdjusted = maxBufferSize != 10 * 60 * 1024 | sendBufferSize != 10 * 10 * 1024;
        }
    }

    public int getMaxSegmentSize() {
        return maxSegmentSize;
    }

    public void setMaxSegmentSize(int maxSegmentSize) {
        this.maxSegmentSize = maxSegmentSize;
    }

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
     * The floor is 10*1024 = 10240, and min is kept no larger than max. Example with min at
     * 102400: max 50000 lowers min to 50000. A later max of 200000 then raises min to min(200000,
     * 102400) = 102400.
     */
    public void setMaxBufferSize(int size) {
        maxBufferSize = Math.max(size, 10 * 1024);
        if (maxBufferSize < minBufferSize)
            minBufferSize = maxBufferSize;
        else if (minBufferSize < 10 * 10 * 1024)
            minBufferSize = Math.min(maxBufferSize, 10 * 10 * 1024);
    }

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
        // Floor of 10240. There is no check against maxBufferSize.
        sendBufferSize = Math.max(size, 10 * 1024);
    }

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

    @Override
    public int readFieldCount(ByteBuffer buffer) {
        // The field count is one signed byte, so at most 127 fields fit.
        int depth = super.readFieldCount(buffer);
        byte fieldCount = buffer.get();
        for (int i = 0; i < fieldCount; i++) {
            int length = BufferUtil.readLength(buffer);
            int fieldId = buffer.getInt();
            int position = buffer.position();
            switch (fieldId) {
                case -1969290889:
                    dropRate = BufferUtil.readDouble(buffer);
                    break;
                case -1445116929:
                    timeoutMillis = BufferUtil.readInt(buffer);
                    break;
                case -1205322100:
                    localPort = BufferUtil.readInt(buffer);
                    break;
                case -536702908:
                    bufferAdjusted = BufferUtil.readBoolean(buffer);
                    break;
                case -332628511:
                    retryCount = BufferUtil.readInt(buffer);
                    break;
                case -254436934:
                    lossRate = BufferUtil.readDouble(buffer);
                    break;
                case -180244880:
                    maxSegmentSize = BufferUtil.readInt(buffer);
                    break;
                case 283602630:
                    maxBufferSize = BufferUtil.readInt(buffer);
                    break;
                case 567925338:
                    encrypted = BufferUtil.readBoolean(buffer);
                    break;
                case 772587904:
                    flagsDerived = BufferUtil.readBoolean(buffer);
                    break;
                case 880263986:
                    readBufferSize = BufferUtil.readInt(buffer);
                    break;
                case 1173978211:
                    adaptiveBuffer = BufferUtil.readBoolean(buffer);
                    break;
                case 1499289593:
                    minBufferSize = BufferUtil.readInt(buffer);
                    break;
                case 1715418633:
                    hostName = BufferUtil.readString(buffer);
                    break;
                case 1848673797:
                    sendBufferSize = BufferUtil.readInt(buffer);
                    break;
                default:
                    skipUnknownField(buffer, length, fieldId, depth);
                    break;
            }
            // Runs for every field, including skipped ones, with the field's start position and
            // declared length.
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
        int countPos = beginFields(buffer);

        count++;
        int minStart = beginField(buffer, 1499289593);
        BufferUtil.writeInt(minBufferSize, buffer);
        endField(buffer, minStart);

        count++;
        int readStart = beginField(buffer, 880263986);
        BufferUtil.writeInt(readBufferSize, buffer);
        endField(buffer, readStart);

        count++;
        int retryStart = beginField(buffer, -332628511);
        BufferUtil.writeInt(retryCount, buffer);
        endField(buffer, retryStart);

        count++;
        int encryptedStart = beginField(buffer, 567925338);
        BufferUtil.writeBoolean(encrypted, buffer);
        endField(buffer, encryptedStart);

        // Omitted when null. A fresh instance read back then keeps hostName null.
        if (hostName != null) {
            count++;
            int hostStart = beginField(buffer, 1715418633);
            BufferUtil.writeString(hostName, buffer);
            endField(buffer, hostStart);
        }

        count++;
        int portStart = beginField(buffer, -1205322100);
        BufferUtil.writeInt(localPort, buffer);
        endField(buffer, portStart);

        count++;
        int maxStart = beginField(buffer, 283602630);
        BufferUtil.writeInt(maxBufferSize, buffer);
        endField(buffer, maxStart);

        count++;
        int adaptiveStart = beginField(buffer, 1173978211);
        BufferUtil.writeBoolean(adaptiveBuffer, buffer);
        endField(buffer, adaptiveStart);

        count++;
        int sendStart = beginField(buffer, 1848673797);
        BufferUtil.writeInt(sendBufferSize, buffer);
        endField(buffer, sendStart);

        count++;
        int adjustedStart = beginField(buffer, -536702908);
        BufferUtil.writeBoolean(bufferAdjusted, buffer);
        endField(buffer, adjustedStart);

        count++;
        int lossStart = beginField(buffer, -254436934);
        BufferUtil.writeDouble(lossRate, buffer);
        endField(buffer, lossStart);

        count++;
        int dropStart = beginField(buffer, -1969290889);
        BufferUtil.writeDouble(dropRate, buffer);
        endField(buffer, dropStart);

        count++;
        int timeoutStart = beginField(buffer, -1445116929);
        BufferUtil.writeInt(timeoutMillis, buffer);
        endField(buffer, timeoutStart);

        count++;
        int segmentStart = beginField(buffer, -180244880);
        BufferUtil.writeInt(maxSegmentSize, buffer);
        endField(buffer, segmentStart);

        count++;
        int derivedStart = beginField(buffer, 772587904);
        BufferUtil.writeBoolean(flagsDerived, buffer);
        endField(buffer, derivedStart);

        endFields(buffer, count, countPos, depth);
        return depth + 1;
    }
}
