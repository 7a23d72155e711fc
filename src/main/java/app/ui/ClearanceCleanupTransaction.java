package app.ui;

import java.nio.ByteBuffer;

/**
 * Removes from a group's clearance list the entries whose group clearance elements no longer
 * exist.
 */
public class ClearanceCleanupTransaction extends Transaction {
    private ElementKey[] cards;

    public ClearanceCleanupTransaction(GroupElement group, ElementKey[] cards) {
        super(group);
        this.cards = cards;
    }

    @Override
    protected boolean isSkippable() {
        return true;
    }

    @Override
    protected void doExecute(OperationContext context) {
        GroupElement group = (GroupElement) context.getArguments()[0];
        group.getCacheHolder().removeClearances(cards);
    }

    @Override
    public short getType() {
        return 285;
    }

    public ClearanceCleanupTransaction() {
    }

    @Override
    public int readFieldCount(ByteBuffer b) {
        int result = super.readFieldCount(b);
        int n = b.get();
        for (int i = 0; i < n; i++) {
            int length = BufferCodec.readUnsignedShort(b);
            int id = b.getInt();
            int position = b.position();
            switch (id) {
                case 94431075:
                    cards = new ElementKey[BufferCodec.readPackedInt(b)];
                    for (int j = 0; j < cards.length; j++) {
                        cards[j] = ElementKey.readKey(b);
                    }
                    break;
                default:
                    addExtra(b, length, id, result);
                    break;
            }
            readExtra(b, position, length, id);
        }
        return result + 1;
    }

    @Override
    public int writeFieldCount(ByteBuffer b) {
        int result = super.writeFieldCount(b);
        int countPos = reserveByte(b);
        byte count = 0;
        if (cards != null) {
            count++;
            int mark = reserveLength(b, 94431075);
            BufferCodec.putPackedInt(cards.length, b);
            for (ElementKey card : cards) {
                card.toBytes(b);
            }
            patchLength(b, mark);
        }
        writeCountedExtras(b, count, countPos, result);
        return result + 1;
    }
}
