/*
 * Creates a new group element for a company, then gives the root key an admin relation to it by
 * adding a key entry to the admin role's writable index page and activating it. The constructor
 * captures the company's public key, context and settings, plus a GroupName and an OwnedRecord2
 * built from the group id. doExecute leaves the share policy and the invite option list in policy
 * and result, which getExtraData and getLockHints return. When a context exists, finishExecution
 * takes the first payload relation, empties the payload and registers a ConfirmTransaction for
 * that relation. Only policy, result and handler are serialized, so the remaining fields exist
 * only on the instance the public constructor built.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class CreateGroupTransaction extends Transaction {

    private ShareAccessMessage policy;
    private OptionListMessage result;
    private GroupName groupName;
    private ConfirmTransaction cache;
    private PublicKey settings;
    private KeyPair2 keyPair;
    private KeyPairGeneratorThread memberId;
    private KeyPairGeneratorThread ownerId;
    private Seed session;
    private Binding clock;
    private OwnedRecord2 handler;

    /**
     * Empty override with no call to super, so this transaction adds no trackers at all.
     */
    @Override
    protected void addTrackers(ArrayList<TargetFinder> list) {
    }

    public CreateGroupTransaction(final CompanyElement company, KeyPairGeneratorThread ownerId, KeyPairGeneratorThread memberId, KeyPair2 keyPair, LongFileName groupId, ElementKey id) {
        super(company.getSession(), id);
        // The root key must be one of the company's admin keys, which is checked only when
        // assertions are enabled.
        assert company.getAdminKeys().contains(getRootKey());

        this.settings = company.getPublicKey();
        this.clock = company.createContext();
        this.session = company.getSettings();

        this.groupName = new GroupName(id, getRootKey(), groupId, true);
        this.ownerId = ownerId;
        this.memberId = memberId;
        this.keyPair = keyPair;

        // handler is the record that resolveFirstEntity later wraps in a CertifiedRecord.
        this.handler = new OwnedRecord2(groupId, id, company.getEntry(), getRootKey(), keyPair.getPublicKey());
    }

    @Override
    protected void doExecute(OperationContext operation) throws ElementSuspendedException, ServiceException {
        try {
            GroupElement element = new GroupElement(operation, groupName, ownerId, memberId, keyPair, getContext(), clock, settings, session);
            // Owner info is stamped with the element's own creation date rather than a fresh clock
            // read.
            element.setOwnerInfo(resolveMetadata(), getRootKey(), element.getCreationDate());
            operation.addCreated(element);

            // Create an admin relation to myself :
            Role role = element.getAdminAccess();
            PageChain chain = role.getSnapshot();
            GroupRecord group = element.getAccount().getSecondaryRecord();
            // The element's access key is mapped through the role's snapshot chain to the
            // versioned key that the new page entry is stored under.
            VersionedKey key = chain.mapKey(element.getAccessKey());
            IndexPage page = chain.getWritablePage(element, operation);
            GroupKeyRecord keyRecord = page.addEntry(operation, chain, key, group, role);
            // The key record is activated against the role's snapshot only after the entry has
            // been added to the writable page.
            keyRecord.activate(role.getSnapshot());

            policy = ShareAccessMessage.create(role, element.getAccessKey(), page);
            // Unlike the clearance invite, this one has a null root key and a null message, and it
            // names the new key record's id.
            RelationInvite invite = new RelationInvite(null, element.getEntry(), group.getEntry(), null, keyRecord.getKeyId());
            result = new OptionListMessage(invite);
        } catch (InvalidFileNameException e) {
            // InvalidFileNameException becomes an unchecked LinkedRuntimeException, while
            // CryptoException is reported as a ServiceException.
            throw new LinkedRuntimeException(e);
        } catch (CryptoException e) {
            throw new ServiceException(e);
        } catch (InterruptedException e) {
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // before aborting to keep the interruption visible to callers.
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
        // Only valid after a successful doExecute or a read that restored result; otherwise
        // result is null.
        assert result.hasOptions();
        return result;
    }

    @Override
    protected void finishExecution(MetaManager manager, ShareContainer container, ChangeHandler handler) {
        ResolvedTypeView context = getContext();
        if (context != null) {
            // Requires the payload to hold at least one relation, and only the first is used.
            Relation relation = container.getPayload().getItems()[0];
            container.getPayload().setItems(new Relation[0]); // clears the stored relations
            // The confirm transaction is built from the relation's group member and the relation's
            // detail for that member.
            cache = new ConfirmTransaction(context.getAccount(), relation.getGroupMember(), relation.getDetail(relation.getGroupMember()));
            cache.registerNonBlocking();
        }
        // super runs after the clear, so the superclass sees a payload with no relations.
        super.finishExecution(manager, container, handler);
    }

    @Override
    protected AbstractRefRecord resolveFirstEntity(Element2[] elements) {
        // Needs a non-null context, because getAccount is called on it directly.
        return new CertifiedRecord(handler, getContext().getAccount().getFilter());
    }

    @Override
    public short getType() {
        return 174;
    }

    public CreateGroupTransaction() {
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
