package app.ui;

import java.nio.ByteBuffer;

/**
 * Type id 1818: the relation already exists. Carries the existing relation and whether the
 * requested change was already done.
 */
public class RelationEvent extends SerializableException {
    private Relation relation;
    private boolean alreadyDone;

    public RelationEvent(ByteBuffer buffer) {
        super(buffer);
    }

    public Relation getRelation() {
        return relation;
    }

    public boolean isAlreadyDone() {
        return alreadyDone;
    }

    @Override
    protected void skipCustomData(ByteBuffer in, int dataSize) {
        alreadyDone = in.get() != 0;
        relation = AbstractRecord2.deserialize(in);
    }

    @Override
    protected void writeCustomData(ByteBuffer out) {
        out.put((byte) (alreadyDone ? 1 : 0));
        relation.toBytes(out);
    }

    @Override
    public short getType() {
        return 1818;
    }
}
