/*
 * Record type 4100 holding seven settings values, each stored as its own tagged field under a
 * fixed int key. On write, sharing and location appear only when non-null, while ratio, flags,
 * lastModified, count and enabled are written every time, so the written count is the number of
 * set objects plus five. On read, fields are taken in whatever order their keys appear, and any
 * absent one keeps its Java default (null, 0, 0.0 or false). Unknown keys go to addExtra.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SettingsMessage extends AbstractRecord2 {
    private NetworkAddress sharing;
    private double ratio;
    private MachineId location;
    private int flags;
    private long lastModified;
    private int count;
    private boolean enabled;

    @Override
    public short getType() {
        return (short) 4100;
    }

    @Override
    public int readFieldCount(ByteBuffer input) {
        int fieldCount = super.readFieldCount(input);
        byte extraCount = input.get();
        for (int i = 0; i < extraCount; i++) {
            int valueLength = BufferCodec.readUnsignedShort(input);
            int fieldKey = input.getInt();
            int savePos = input.position();
            // Cases are matched by key, so their order here need not match the write order below.
            switch (fieldKey) {
                case -1065510214:
                    enabled=BufferCodec.readBoolean(input);
                    break;
                case -1147692044:
                    sharing=NetworkAddress.read(input);
                    break;
                case -1443801150:
                    location=MachineId.read(input);
                    break;
                case -1905344507:
                    flags=BufferCodec.readIntAlt(input);
                    break;
                case -710337417:
                    lastModified=BufferCodec.readLong(input);
                    break;
                case 49835185:
                    ratio=BufferCodec.readDouble(input);
                    break;
                case 1957241260:
                    count=BufferCodec.readIntAlt(input);
                    break;
                default:
                    addExtra(input,valueLength,fieldKey,fieldCount);
                    break;
            }
            readExtra(input,savePos,valueLength,fieldKey);
        }
        return fieldCount+1;
    }

    @Override
    public int writeFieldCount(ByteBuffer output) {
        int fieldCount = super.writeFieldCount(output);
        int headerPos = reserveByte(output);
        int fieldSet = 0;
        int valueLengthPos;
        if (sharing!=null) {
            fieldSet++;
            valueLengthPos=reserveLength(output,-1147692044);
            sharing.toBytes(output);
            patchLength(output,valueLengthPos);
        }
        // ratio leaves fieldSet unchanged because the five unconditional fields are added to the
        // count at the end.
        valueLengthPos=reserveLength(output,49835185);
        BufferCodec.putDouble(ratio,output);
        patchLength(output,valueLengthPos);
        if (location!=null) {
            fieldSet++;
            valueLengthPos=reserveLength(output,-1443801150);
            location.toBytes(output);
            patchLength(output,valueLengthPos);
        }
        // Each value written in this method must be counted in the byte passed to
        // writeCountedExtras, since the reader loops exactly that many times; the write order is
        // sharing, ratio, location, flags, lastModified, count, enabled.
        valueLengthPos=reserveLength(output,-1905344507);
        BufferCodec.putInt(flags,output);
        patchLength(output,valueLengthPos);
        valueLengthPos=reserveLength(output,-710337417);
        BufferCodec.putLong(lastModified,output);
        patchLength(output,valueLengthPos);
        valueLengthPos=reserveLength(output,1957241260);
        BufferCodec.putInt(count,output);
        patchLength(output,valueLengthPos);
        valueLengthPos=reserveLength(output,-1065510214);
        BufferCodec.putBoolean(enabled,output);
        patchLength(output,valueLengthPos);
        // five fields are always written, the others only when set
        writeCountedExtras(output,(byte)(fieldSet + 5),headerPos, fieldCount);
        return fieldCount+1;
    }
}
