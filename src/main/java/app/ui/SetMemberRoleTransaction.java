/*
 * Transaction type 172 that moves one member's record from their old role to role r within a
 * group. Execution checks the record's owner, applies pending membership sync, and removes the key
 * entry from the old role's page. It then adds a freshly mapped entry to a writable page of the
 * new role, carrying confirmation over. Moving out of or into an admin role yields a
 * ShareAccessMessage returned as extra data. A set newRole makes resolveFirstEntity use an access
 * provider for that key. Both are serialized as tagged fields.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;

public class SetMemberRoleTransaction extends Transaction {
	private GroupMembershipSync roleSet;
	private ElementKey groupKey;
	private ElementKey memberKey;
	private PrivateKey newRole;
	private ShareAccessMessage adminState;
	public SetMemberRoleTransaction(SessionContext sc, ElementKey ctx,
			ElementKey folder, ElementKey idx,ElementKey oldRole, ElementKey person, Role r) {
		super(sc,ctx,ctx,idx,r.getSnapshot().getLastKey(),oldRole);
		// The membership sync for the person starts with an empty key set, and addTrackers
		// registers it.
		this.roleSet = new GroupMembershipSync(person,Collections.<ElementKey> emptySet());
		this.groupKey = folder;
		// Holds the target role's entry, not the person's, and doExecute resolves it again with
		// getReadableRole.
		this.memberKey = r.getEntry();
	}
	@Override
	protected ShareAccessMessage getExtraData() {
		return this.adminState;
	}
	@Override
	protected void addTrackers(ArrayList<TargetFinder> trackers) {
		super.addTrackers(trackers);
		trackers.add(this.roleSet);
	}
	@Override
	public String getName() {
		return Messages.getString("Transaction.172"); //$NON-NLS-1$
	}

	@Override
	protected void doExecute(OperationContext msg)
			throws ElementSuspendedException, ServiceException {
		Element2[] elements = msg.getArguments();
        GroupElement folder = (GroupElement) elements[0];
        IndexPage page = (IndexPage) elements[1];
        // Arguments are read by position: 0 is the group, 1 is the member's current index page and
        // 3 is the member's record.
        PageEntry record = (PageEntry) elements[3];
        GroupRecord root = (GroupRecord) folder.getHost().getMeta(new KeyPair(this.groupKey,this.groupKey));
        // The record must be owned by the sync's root key, otherwise an ItemPreconditionException
        // carrying that owner key stops the run.
        if (!record.getOwnerKey().equals(this.roleSet.getRootKey()))
			throw new ItemPreconditionException(record.getOwnerKey());
        Role adminEntry = folder.getAdminAccess();
        // Pending sync changes are applied before the record is moved, so the membership map is
        // current for the checks below.
        this.roleSet.flushChanges(msg,folder);
        if (this.roleSet.isInitialized()) {
			assert(this.roleSet.childToParent.containsKey(record.getEntry()));
			// When the sync root is the admin role, the admin role's owner key becomes newRole,
			// which later switches resolveFirstEntity.
			if(this.roleSet.getRootKey().equals(adminEntry.getEntry())){
				this.newRole = adminEntry.getOwnerKey();
			}
			this.roleSet.updateMemberships(folder,msg);
		}
        ElementKey adminKey = record.getOwnerKey();
        Role oldRole = folder.getRoleOf(adminKey);
        // The entry is removed before the admin check, so a move that empties the admin role is
        // caught. For example, the one active admin moving out leaves an active count of 0, and
        // the precondition fails.
        GroupKeyRecord oldRecord = page.removeEntry(oldRole.getSnapshot(),record.getEntry());
        if (adminKey.equals(adminEntry.getEntry()) && adminEntry.getSnapshot().getActiveCount() == 0)
			throw new ItemPreconditionException(Messages.getString("SetMemberRoleTransaction.AtLeastOneAdmin"),adminEntry.getEntry()); //$NON-NLS-1$
        
        Role r = folder.getReadableRole(this.memberKey);
        IndexPage newPage = r.getSnapshot().getWritablePage(folder,msg);
        // The record is repointed to the new page and reinitialised from the group root before its
        // new key record is built.
        record.setPeerKey(newPage);
        record.initFrom(root,r,newPage.getEntry());
        GroupKeyRecord newRecord;
        try {
			// The group's access key is mapped through the new role's snapshot, and a
			// CryptoException is rethrown as ServiceException.
			newRecord = new GroupKeyRecord(record.getEntry(), r.getSnapshot().mapKey(folder.getAccessKey()),  root.getEntry());
		} catch (CryptoException ie) {
			throw new ServiceException(ie);
		}
        PageChain keys = r.getSnapshot();
        newPage.appendEntry(keys, newRecord);
        // An entry confirmed under the old role is activated at once in the new chain, so
        // confirmation carries across the move.
        if (oldRecord.isConfirmed())
			newRecord.activate(keys);
        // At most one message is produced. Leaving an admin role uses the old role and page, and
        // entering one uses the new role and page. The assertion rules out moving between two
        // admin roles.
        if(oldRole.isAdmin()){
        	assert(!r.isAdmin());
			ShareAccessMessage armor = ShareAccessMessage.create(oldRole,folder.getAccessKey(),page);
        	this.adminState = armor;
        }
        else if(r.isAdmin()){
        	ShareAccessMessage armor = ShareAccessMessage.create(r,folder.getAccessKey(),newPage);
        	this.adminState = armor;
        }
	}
	@Override
	protected AbstractRefRecord resolveFirstEntity(Element2[] elements)
			throws ElementException {
		// Without a newRole, the superclass choice stands.
		if (this.newRole == null)
			return super.resolveFirstEntity(elements);
		GroupElement folder = (GroupElement) elements[0];
		return new PlainRecord75(
				new AccessProviderImpl(folder.getAdminAccess()::getEntry, folder.getEntry(),
						this.newRole));
	}
	@Override
	public short getType() {
		return 172;
	}
	public SetMemberRoleTransaction() {
	}
	@Override
	public int readFieldCount(ByteBuffer buf) {
		int length = super.readFieldCount(buf);
		byte size = buf.get();
		for (int i = 0; i < size; i++) {
			int flags = BufferCodec.readUnsignedShort(buf);
			int fieldType = buf.getInt();
			int st = buf.position();
			switch (fieldType) {
			case 0xab3a6704: {
				adminState = (ShareAccessMessage) AbstractRecord2.deserialize(buf);
				
			}
			break;
			case 0x52f727d7: {
				newRole = PrivateKey.read(buf);
				
			}
			break;
			default: {
				addExtra(buf, flags, fieldType, length);
			}
			break;
			}
			readExtra(buf, st, flags, fieldType);
		}
		return length + 1;
	}
	@Override
	public int writeFieldCount(ByteBuffer buf) {
		int pos = super.writeFieldCount(buf);
		byte size = 0;
		int sizePos = reserveByte(buf);
		if (adminState != null) {
			size++;
			int mark = reserveLength(buf, 0xab3a6704);
			adminState.toBytes(buf);
			patchLength(buf, mark);
		}
		if (newRole != null) {
			size++;
			int mark = reserveLength(buf, 0x52f727d7);
			newRole.toBytes(buf);
			patchLength(buf, mark);
		}
		writeCountedExtras(buf,size, sizePos, pos);
		return pos + 1;
	}
}
