/*
 * Carries an array of KeyPair entries as record type 4133, one field level on top of
 * AbstractRecord2. readFieldCount and writeFieldCount let the superclass handle its fields first,
 * then read or write a one-byte count of tagged values, each framed by a length and an int key.
 * Keys this class does not know are passed to addExtra so they are kept. A null array means the
 * field was absent, and nothing is written for it.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class BackupListMessage extends AbstractRecord2 {
    private KeyPair[] backups;

    public BackupListMessage() {
    }

    @Override
    public String toString() {
        // backups is null when the field was absent on read.
        return (backups==null ? 0 : backups.length)+" backups";
    }

    @Override
    public short getType() {
        return (short) 4133;
    }

    @Override
    public int readFieldCount(ByteBuffer input) {
        int fieldCount = super.readFieldCount(input);
        byte extraCount = input.get();
        for (int i = 0; i < extraCount; i++) {
            int valueLength = BufferCodec.readUnsignedShort(input);
            int fieldKey = input.getInt();
            int savePos = input.position();
            switch (fieldKey) {
                case 1474622883:
                    int count=BufferCodec.readPackedInt(input);
                    // The count is checked against the value's declared length and the bytes left
                    // before the array is sized, so a bad count throws instead of allocating a
                    // huge array.
                    if(count<0||count>valueLength||count>input.remaining()) {
                        throw new BufferUnderflowException();
                    }
                    backups=new KeyPair[count];
                    for(int idx=0;idx<count;idx++) {
                        KeyPair key=KeyPair.read(input);
                        backups[idx]=key;
                    }
                    break;
                default:
                    addExtra(input,valueLength,fieldKey,fieldCount);
                    break;
            }
            readExtra(input,savePos,valueLength,fieldKey);
        }
        // Returns the parent's level count plus one; addExtra above receives the parent's count.
        return fieldCount+1;
    }

    @Override
    public int writeFieldCount(ByteBuffer output) {
        int fieldCount = super.writeFieldCount(output);
        int headerPos = reserveByte(output);
        int fieldSet = 0;
        int valueLengthPos;
        if (backups!=null) {
            fieldSet++;
            valueLengthPos=reserveLength(output,1474622883);
            BufferCodec.putPackedInt(backups.length,output);
            for(KeyPair key:backups) {
                key.toBytes(output);
            }
            patchLength(output,valueLengthPos);
        }
        writeCountedExtras(output,(byte) fieldSet,headerPos, fieldCount);
        return fieldCount+1;
    }
}
