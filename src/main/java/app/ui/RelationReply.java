package app.ui;

import java.nio.ByteBuffer;

/**
 * Type 57: the reply handed to a ItemCallback2.
 */
public class RelationReply extends AbstractMessage2 {

    private Relation relation;

    public RelationReply(Relation relation) {
        this.relation = relation;
    }

    @Override
    public void process(Object target) {
        ((ItemCallback2) target).onItem(relation);
    }

    @Override
    public byte getType() {
        return 57;
    }

    public RelationReply(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
        if (buffer.get() == 0) {
            relation = null;
        } else {
            relation = (Relation) AbstractRecord2.deserialize(buffer);
        }
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
        if (relation == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            relation.toBytes(buffer);
        }
    }
}
