/*
 * Record of a suspicion event made of a timestamp, an optional suspicion state and an optional
 * quota, serialized as tagged fields after the superclass's own. Reading decodes the three known
 * codes and hands any other code to addExtra. Writing emits the quota and state only when they are
 * non-null, but always writes the timestamp, and lets writeCountedExtras fill in the count byte
 * reserved first.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SuspicionEvent extends AbstractRecord2 {

    private long timestamp;

    private SuspicionState state;
    private AbstractQuota quota;

    @Override
    public short getType() {
        return 8350;
    }

    @Override
    public int readFieldCount(ByteBuffer buf) {

        int sup= super.readFieldCount(buf);

        int fields= (int)buf.get();

        for (int n= 0; n< fields; n++) {
            int length= BufferCodec.readUnsignedShort(buf);

            int _code= buf.getInt();

            int start= buf.position();

            switch (_code) {
            case -1497584183:
                // The quota is decoded as a self-describing record and cast, so any AbstractQuota
                // subtype can appear here.
                quota= (AbstractQuota)AbstractRecord2.deserialize(buf);
                break;
            case 1799269645:
                timestamp= BufferCodec.readLong(buf);
                break;
            case 1935155893:
                // A code that matches no state leaves state null.
                state= SuspicionState.read(buf);
                break;

            default:
                addExtra(buf, length, _code, sup);
            }

            readExtra(buf, start, length, _code);
        }

        return sup+1;
    }

    @Override
    public int writeFieldCount(ByteBuffer buf) {
        int sup= super.writeFieldCount(buf);

        int of;
        byte fields= 0;

        // Position of the placeholder count byte; despite its name, it is not a length.
        int len= reserveByte(buf);

        if (quota!= null) {
            fields++;
            of= reserveLength(buf, -1497584183);
            quota.toBytes(buf);
            patchLength(buf, of);
        }

        if (state!= null) {
            fields++;
            of= reserveLength(buf, 1935155893);
            state.toBytes(buf);
            patchLength(buf, of);
        }

        // The timestamp is always present, so the count is at least 1. A record written with no
        // timestamp set carries 0.
        fields++;
        of= reserveLength(buf, 1799269645);
        BufferCodec.putLong(timestamp, buf);
        patchLength(buf, of);

        writeCountedExtras(buf, fields, len, sup);

        return sup+1;
    }

}
