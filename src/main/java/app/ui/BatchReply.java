package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Type 63: the reply handed to a BatchListener.
 */
public class BatchReply extends AbstractMessage2 {

    private PendingList[] result;
    private Account forRoot;

    public BatchReply(PendingList[] result, Account forRoot) {
        this.result = result;
        this.forRoot = forRoot;
    }

    @Override
    public void process(Object target) {
        ((BatchListener) target).onBatch(result, forRoot);
    }

    @Override
    public byte getType() {
        return 63;
    }

    public BatchReply(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
        if (buffer.get() == 0) {
            result = null;
        } else {
            int count = BufferCodec.readPackedInt(buffer);
            if (count < 0 || count > buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            result = new PendingList[count];
            for (int i = 0; i < count; i++) {
                result[i] = (PendingList) AbstractRecord2.deserialize(buffer);
            }
        }
        if (buffer.get() == 0) {
            forRoot = null;
        } else {
            forRoot = (Account) AbstractRecord2.deserialize(buffer);
        }
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
        if (result == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BufferCodec.putPackedInt(result.length, buffer);
            for (PendingList element : result) {
                element.toBytes(buffer);
            }
        }
        if (forRoot == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            forRoot.toBytes(buffer);
        }
    }
}
