/*
 * Removes the target room's owner from a company's members and userId from its admins, re-derives
 * the company's power key from the target, and records a share policy over the remaining admin
 * keys. After completion it asynchronously requests the entity's metadata, and LeaveGroupCallback
 * hands the loaded company to CompanyTracker. Only the policy is serialized.
 */
package app.ui;

import java.nio.ByteBuffer;

public class LeaveGroupTransaction extends Transaction {

    private ShareAccessMessage policy;
    private ElementKey userId;
    private Room target;

    public LeaveGroupTransaction(CompanyElement company, ElementKey userId, Room target) {
        super(company);
        // Precondition, checked only with assertions enabled: the target's owner must be an admin
        // key of the company.
        assert company.isAdminKey(target.getOwner());

        this.userId = userId;
        this.target = target;
    }

    @Override
    protected void doExecute(OperationContext operation) throws ServiceException {
        CompanyElement company = (CompanyElement)operation.getArguments()[0];
        // The result of removeMember is ignored, and only removeAdmin decides whether the
        // operation proceeds.
        company.removeMember(target.getOwner());
        if (!company.removeAdmin(userId)) {
            // If userId was not an admin, the operation aborts silently before the power key is
            // touched, and policy stays unset.
            throw new SilentAbortException();
        } else {
            try {
                // All three checked failures from deriving the power key become ServiceException,
                // which aborts before the policy is built.
                company.setPowerKey(company.derivePowerKey(target));
            } catch (CodecException e) {
                throw new ServiceException(e);
            } catch (AlreadyUnlockedException e) {
                throw new ServiceException(e);
            } catch (CodecException2 e) {
                throw new ServiceException(e);
            }
        }
        // Built after the admin removal, so the policy lists the reduced admin set.
        this.policy = new ShareAccessMessage(company.getEntry(), company.getAdminKeys());
    }

    @Override
    protected void notifyCompletion(ShareContainer container, ChangeHandler changeHandler) {
        super.notifyCompletion(container, changeHandler);
        ElementKey key = getEntityKey();
        assert key.isTypeThirtyFive();
        // Needs a non-null context, and the callback runs whenever the loader delivers the
        // metadata, after this method has returned.
        getContext().getLoader().requestMetaAsync(null, new KeyPair(key), new LeaveGroupCallback(this));
    }

    @Override
    protected ShareAccessMessage getExtraData() {
        return policy;
    }

    @Override
    public short getType() {
        return 278;
    }

    public LeaveGroupTransaction() {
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
        if (policy != null) {
            fieldCount++;
            int hashCodePosition = reserveLength(resultSet, -1042131143);
            policy.toBytes(resultSet);
            patchLength(resultSet, hashCodePosition);
        }

        writeCountedExtras(resultSet, fieldCount, fieldCountPosition, recordVersion);
        return recordVersion + 1;
    }
}
