/*
 * A skippable transaction that removes accessKey from the company element given as the first
 * operation argument, and aborts when removeMember reports false. Its only serialized field is
 * accessKey. It is written under its tag when non-null and restored by the matching case of the
 * read loop, while any other tag is kept as an extra.
 */
package app.ui;

import java.nio.ByteBuffer;

public class CheckPermissionTransaction extends Transaction {

    private ElementKey accessKey;

    public CheckPermissionTransaction(CompanyElement company, ElementKey accessKey) {
        super(company);
        this.accessKey = accessKey;
    }

    @Override
    protected boolean isSkippable() {
        return true;
    }

    @Override
    protected void doExecute(OperationContext operation) throws AbortException {
        CompanyElement company = (CompanyElement)operation.getArguments()[0];
        // The boolean from removeMember decides the outcome, and false aborts the whole operation.
        if (!company.removeMember(accessKey)) {
            throw new AbortException();
        }
    }

    @Override
    public short getType() {
        return 273;
    }

    public CheckPermissionTransaction() {
    }

    @Override
    public int readFieldCount(ByteBuffer resultSet) {
        int recordVersion = super.readFieldCount(resultSet);
        byte fieldCount = resultSet.get();
        for (int i = 0; i < fieldCount; i++) {
            // Each field record is an unsigned-short length, an int tag and then the payload;
            // oldPosition and count let readExtra work on the payload span after the switch has
            // consumed it.
            int count = BufferCodec.readUnsignedShort(resultSet);
            int hashCode = resultSet.getInt();
            int oldPosition = resultSet.position();

            switch (hashCode) {
                case 98629247: // ElementKey.accessKey
                    accessKey = ElementKey.readKey(resultSet);
                    break;
                default:
                    addExtra(resultSet, count, hashCode, recordVersion);
                    break;
            }

            readExtra(resultSet, oldPosition, count, hashCode);
        }
        return recordVersion + 1;
    }

    @Override
    public int writeFieldCount(ByteBuffer resultSet) {
        int recordVersion = super.writeFieldCount(resultSet);
        byte fieldCount = 0;
        int fieldCountPosition = reserveByte(resultSet);
        if (accessKey != null) {
            fieldCount++;
            // reserveLength writes the tag and reserves the length slot, which patchLength fills
            // once the key's bytes are in the buffer.
            int hashCodePosition = reserveLength(resultSet, 98629247);
            accessKey.toBytes(resultSet);
            patchLength(resultSet, hashCodePosition);
        }

        // fieldCount is 1 when accessKey was written and 0 otherwise, and it is handed over
        // together with the byte position reserved for it.
        writeCountedExtras(resultSet, fieldCount, fieldCountPosition, recordVersion);
        return recordVersion + 1;
    }
}
