/*
 * Transaction type 180, requiring MANAGE_ACCESS_RIGHTS, that edits a group's roles in one step. It
 * may change the owner role, renames and re-levels the listed members, and for a non-public group
 * sets the folder password and delegate link. Each call reports whether it changed anything, and
 * if none did the run ends with SilentAbortException.
 */
package app.ui;

import java.nio.ByteBuffer;

public class CheckAccessTransaction2 extends Transaction {
	private ElementKey[] memberKeys;
	private String[] names;
	private Role2[] memberRights;
	private ElementKey ownerKey;
	private boolean checkVisibility;
	private Password2 accessEntry;
	private boolean grantAccess;
	/**
	 * memberKeys, names and memberRights are parallel arrays, so names and memberRights must be at
	 * least as long as memberKeys.
	 */
	public CheckAccessTransaction2(GroupElement folder, ElementKey[] memberKeys,
			String[] names, Role2[] memberRights, ElementKey ownersRole,
			Password2 filter, boolean access) {
		super(folder);
		this.memberKeys = memberKeys;
		this.names = names;
		this.memberRights = memberRights;
		this.ownerKey = ownersRole;
		// Set only by this constructor, so an instance built here always attempts the password
		// step for non-public groups.
		this.checkVisibility = true;
		this.accessEntry = filter;
		this.grantAccess = access;
	}
	@Override
	protected Permission[] getAccessLevels(Element2[] elements) {
		return new Permission[]{Permission.MANAGE_ACCESS_RIGHTS};
	}
	@Override
	protected void doExecute(OperationContext msg) throws ElementSuspendedException,
			SilentAbortException {
		GroupElement f = (GroupElement) msg.getArguments()[0];
		GroupRoles people = f.getRoles();
		boolean modified = false;
		if(this.ownerKey != null)	
			modified |= people.changeMemberRole(f.getAdminAccess(),f.getFolderData().getPassword(), this.ownerKey);
		if(this.memberKeys != null)
		{
			// Read once before the loop, so every level change uses the key of the role current at
			// the start.
			Role oldEntry = f.getCurrentRole(true);
			for (int i = 0; i < this.memberKeys.length; i++) {
				Role role = f.getReadableRole(this.memberKeys[i]);
				// The non-short-circuit | makes both setName and setLevel run even when the first
				// already reports a change.
				modified |= role.setName(this.names[i]) |
							role.setLevel(this.memberRights[i],oldEntry.getCurrentKey());
			}
		}
		if(this.checkVisibility && !f.isPublic())
		{
			// Both calls run through the single |. The delegate link is the access entry when
			// access is granted, else null.
			modified |= f.getFolderData().setPassword(this.accessEntry) |
			people.setDelegateLink(f.getAdminAccess(),this.grantAccess ? this.accessEntry : null);
		}
		if(!modified)
			throw new SilentAbortException();
	}
	@Override
	public short getType() {
		return 180;
	}
	public CheckAccessTransaction2() {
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
		writeCountedExtras(buf,size, sizePos, pos);
		return pos + 1;
	}
}
