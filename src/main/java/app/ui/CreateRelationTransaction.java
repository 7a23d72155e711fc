/*
 * Creates a company element from an ElementRecord built at construction, with a share policy whose
 * only member is the root key. doExecute stamps the element with the current clock time, the
 * entity key, the root key, timeout and the context. resolveFirstEntity wraps the same record in a
 * CertifiedRecord, and getExtraData hands out the policy. Policy and handler are serialized but
 * timeout is not, so only a constructed instance carries it.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Collections;

public class CreateRelationTransaction extends Transaction {

    private ShareAccessMessage policy;
    private PublicKey timeout;
    private ElementRecord handler;

    public CreateRelationTransaction(SessionContext session, ElementKey id, DefaultName company, ActivationCode plan, PublicKey timeout) {
        // The flag defaults to false and only reaches the ElementRecord.
        this(session, id, company, plan, timeout, false);
    }

    public CreateRelationTransaction(SessionContext session, ElementKey id, DefaultName company, ActivationCode plan, PublicKey timeout, boolean flag) {
        super(session, id);

        this.timeout = timeout;
        this.handler = new ElementRecord(plan, company, id, getRootKey(), flag);
        // The policy covers id and grants it to a set holding just the root key.
        this.policy = new ShareAccessMessage(id, Collections.singleton(getRootKey()));
    }

    @Override
    protected void doExecute(OperationContext operation) {
        // The creation time is read when the operation executes, not when the transaction is
        // constructed.
        long now = Clock2.now();
        operation.addCreated(new CompanyElement(handler.getIeRecord(), getEntityKey(), now, getRootKey(), timeout, getContext()));
    }

    @Override
    protected AbstractRefRecord resolveFirstEntity(Element2[] elements) {
        // Needs a non-null context, because getAccount is called on it directly.
        return new CertifiedRecord(handler, getContext().getAccount().getFilter());
    }

    @Override
    protected ShareAccessMessage getExtraData() {
        return policy;
    }

    @Override
    public short getType() {
        return 271;
    }

    public CreateRelationTransaction() {
    }

    @Override
    public int readFieldCount(ByteBuffer resultSet) {
        int recordVersion = super.readFieldCount(resultSet);
        byte fieldCount = resultSet.get();
        for (int i = 0; i < fieldCount; i++) {
            int count = BufferCodec.readUnsignedShort(resultSet);
            int hashCode = resultSet.getInt();
            int oldPosition = resultSet.position();

            switch (hashCode) {
                case -1042131143: // ShareAccessMessage.policy
                    policy = (ShareAccessMessage)AbstractRecord2.deserialize(resultSet);
                    break;
                case 1820421855: // ElementRecord.handler
                    handler = (ElementRecord)AbstractRecord2.deserialize(resultSet);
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
        // policy and handler are both always non-null after the public constructors, so such an
        // instance writes a count of 2.
        if (policy != null) {
            fieldCount++;
            int hashCodePosition = reserveLength(resultSet, -1042131143);
            policy.toBytes(resultSet);
            patchLength(resultSet, hashCodePosition);
        }
        if (handler != null) {
            fieldCount++;
            int hashCodePosition = reserveLength(resultSet, 1820421855);
            handler.toBytes(resultSet);
            patchLength(resultSet, hashCodePosition);
        }

        writeCountedExtras(resultSet, fieldCount, fieldCountPosition, recordVersion);
        return recordVersion + 1;
    }
}
