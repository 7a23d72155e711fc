package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Transaction that creates a group element of the account, gives the creator an admin entry on it
 * and, for a password-protected group, grants the group role under that password.
 */
public class CreateTransaction extends Transaction {

    private ShareAccessMessage policy;
    private OptionListMessage result;
    private GroupName groupName;
    private ConfirmTransaction cache;
    private KeyPair2 keyPair;
    private KeyPairGeneratorThread memberId;
    private KeyPairGeneratorThread ownerId;
    private boolean authorize;
    private boolean admin;
    private Password2 password;
    private OwnedRecord2 handler;

    @Override
    protected void addTrackers(ArrayList<TargetFinder> list) {
    }

    /**
     * @param authorize whether the group gets a member role
     * @param admin whether the password is shared as the group's delegate link
     * @param password the group password; null for a group without one
     */
    public CreateTransaction(SessionContext session, KeyPairGeneratorThread ownerId, KeyPairGeneratorThread memberId, GroupName name, boolean authorize, boolean admin, Password2 password, KeyPair2 keyPair) {
        super(session, name.getOwner());
        this.groupName = name;
        this.ownerId = ownerId;
        this.memberId = memberId;
        this.authorize = authorize;
        this.admin = admin;
        this.password = password;
        this.keyPair = keyPair;

        this.handler = new OwnedRecord2(name.getGroupName(), name.getOwner(), null, getRootKey(), keyPair.getPublicKey());
    }

    @Override
    protected void doExecute(OperationContext operation) throws ElementSuspendedException, ServiceException {
        try {
            GroupElement element = new GroupElement(operation, groupName, ownerId, memberId, keyPair, authorize, getContext());
            if (password != null) {
                element.grantRole(password, admin);
            }
            element.setOwnerInfo(resolveMetadata(), getRootKey(), element.getCreationDate());
            operation.addCreated(element);

            // Create an admin relation to myself :
            Role role = element.getAdminAccess();
            PageChain chain = role.getSnapshot();
            GroupRecord group = element.getAccount().getSecondaryRecord();
            VersionedKey key = chain.mapKey(element.getAccessKey());
            IndexPage page = chain.getWritablePage(element, operation);
            GroupKeyRecord keyRecord = page.addEntry(operation, chain, key, group, role);
            keyRecord.activate(role.getSnapshot());

            policy = ShareAccessMessage.create(role, element.getAccessKey(), page);
            RelationInvite invite = new RelationInvite(null, element.getEntry(), group.getEntry(), null, keyRecord.getKeyId());
            result = new OptionListMessage(invite);
        } catch (InvalidFileNameException e) {
            throw new LinkedRuntimeException(e);
        } catch (CryptoException e) {
            throw new ServiceException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new AbortException(e);
        }
    }

    @Override
    protected ShareAccessMessage getExtraData() {
        return policy;
    }

    @Override
    public OptionListMessage getLockHints() {
        assert result.hasOptions();
        return result;
    }

    @Override
    protected void finishExecution(MetaManager manager, ShareContainer container, ChangeHandler handler) {
        ResolvedTypeView context = getContext();
        if (context != null) {
            Relation relation = container.getPayload().getItems()[0];
            container.getPayload().setItems(new Relation[0]);
            cache = new ConfirmTransaction(context.getAccount(), relation.getGroupMember(), relation.getDetail(relation.getGroupMember()));
            cache.registerNonBlocking();
        }
        super.finishExecution(manager, container, handler);
    }

    @Override
    protected AbstractRefRecord resolveFirstEntity(Element2[] elements) {
        return new CertifiedRecord(handler, getContext().getAccount().getFilter());
    }

    @Override
    public short getType() {
        return 173;
    }

    public CreateTransaction() {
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
                case -1422235900: // ShareAccessMessage.policy
                    policy = (ShareAccessMessage)AbstractRecord2.deserialize(resultSet);
                    break;
                case -785948845: // OptionListMessage.result
                    result = (OptionListMessage)AbstractRecord2.deserialize(resultSet);
                    break;
                case 1820421855: // OwnedRecord2.handler
                    handler = (OwnedRecord2)AbstractRecord2.deserialize(resultSet);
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
            int hashCodePosition = reserveLength(resultSet, -1422235900);
            policy.toBytes(resultSet);
            patchLength(resultSet, hashCodePosition);
        }
        if (handler != null) {
            fieldCount++;
            int hashCodePosition = reserveLength(resultSet, 1820421855);
            handler.toBytes(resultSet);
            patchLength(resultSet, hashCodePosition);
        }
        if (result != null) {
            fieldCount++;
            int hashCodePosition = reserveLength(resultSet, -785948845);
            result.toBytes(resultSet);
            patchLength(resultSet, hashCodePosition);
        }

        writeCountedExtras(resultSet, fieldCount, fieldCountPosition, recordVersion);
        return recordVersion + 1;
    }
}
