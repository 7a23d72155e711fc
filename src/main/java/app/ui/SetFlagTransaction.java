/*
 * Sets the item id, flags and country data on a GroupRecord. After completion it posts a
 * LocaleInfo built from the same item id and code together with the entity key. The serialization
 * methods define no fields of their own and pass everything through the extras mechanism.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SetFlagTransaction extends Transaction {

    private byte flags;
    private CountryCode data;
    private long itemId;

    public SetFlagTransaction(GroupRecord group, long itemId, byte flags, CountryCode data) {
        super(group);
        this.itemId = itemId;
        this.flags = flags;
        this.data = data;
    }

    @Override
    public String getName() {
        return Messages.getString("Transaction.147");
    }

    @Override
    protected void doExecute(final OperationContext context) {

        GroupRecord group = (GroupRecord) context.getArguments()[0];

        // All three values are written together, so a null data is stored as such.
        group.setItemId(itemId);
        group.setFlags(flags);
        group.setData(data);
    }

    @Override
    protected synchronized void notifyCompletion(final ShareContainer container, final ChangeHandler listener) {

        super.notifyCompletion(container, listener);

        // A missing country code is sent as an empty string. For example, data null and itemId 5
        // give LocaleInfo(5, "", entity key as a long).
        LocaleInfo info = new LocaleInfo(itemId, (data == null) ? "" : data.getCode(), getEntityKey().toLong());
        RequestDispatcher.post(info);
    }

    @Override
    public short getType() {
        return 147;
    }

    public SetFlagTransaction() {
    }

    @Override
    public int readFieldCount(ByteBuffer buffer) {

        int c = super.readFieldCount(buffer);
        byte count = buffer.get();

        for (int i = 0; i < count; i++) {

            int fieldSize = BufferCodec.readUnsignedShort(buffer);
            int field = buffer.getInt();
            int base = buffer.position();

            // Every id goes to addExtra, because this class reads no fields of its own.
            switch (field) {
                default:
                    addExtra(buffer, fieldSize, field, c);
            }

            readExtra(buffer, base, fieldSize, field);
        }

        return c + 1;
    }

    @Override
    public int writeFieldCount(ByteBuffer buffer) {

        int c = super.writeFieldCount(buffer);

        byte count = 0;
        // Reserves the count byte and passes zero own fields to writeCountedExtras.
        int x = reserveByte(buffer);
        writeCountedExtras(buffer, count, x, c);

        return c + 1;
    }
}
