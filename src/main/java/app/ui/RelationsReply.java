package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Type 53: the reply handed to a ItemsCallback.
 */
public class RelationsReply extends AbstractMessage2 {

    private Relation[] services;

    public RelationsReply(Relation[] services) {
        this.services = services;
    }

    @Override
    public void process(Object target) {
        ((ItemsCallback) target).onItems(services);
    }

    @Override
    public byte getType() {
        return 53;
    }

    public RelationsReply(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
        if (buffer.get() == 0) {
            services = null;
        } else {
            int count = BufferCodec.readPackedInt(buffer);
            if (count < 0 || count > buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            services = new Relation[count];
            for (int i = 0; i < count; i++) {
                services[i] = (Relation) AbstractRecord2.deserialize(buffer);
            }
        }
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
        if (services == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BufferCodec.putPackedInt(services.length, buffer);
            for (Relation element : services) {
                element.toBytes(buffer);
            }
        }
    }
}
