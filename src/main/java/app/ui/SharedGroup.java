package app.ui;

import java.nio.ByteBuffer;

/**
 * A group role of the old system: a shared folder under the group's owner, locked with the
 * role's key and signed with the owner's tag. Its shared group is the group's admin element.
 * Record type 7.
 */
@Deprecated
public class SharedGroup extends SharedFolder {
	private PrivateKey ownerTag;
	private GroupName role;

	public SharedGroup() {
	}

	public SharedGroup(PrivateKey ownerTag, GroupName role, VersionedKey key, SessionContext session) {
		super(role.getOwner(), role.getOwner(), Clock2.now(), session);
		this.ownerTag = ownerTag;
		this.role = role;
		setFolderData(new EncryptedFolder(key));
	}

	/** Attaches the role to its root with the creator's name. */
	public void initialize(Handle creator, ElementKey rootKey, long date) throws InvalidFileNameException {
		setOwnerInfo(creator, rootKey, date);
	}

	public ElementKey getSharedGroupKey() {
		return role.getAdmin();
	}

	/** The key of the invite that is waiting to be accepted. */
	public void setPendingKey(VersionedKey key) {
		getFolderData().setPendingKey(key);
	}

	public EncryptedFolder asDescriptor() {
		return getFolderData();
	}

	/** The waiting invite was declined: its key is dropped. */
	public void invalidate() {
		getFolderData().setPendingKey(null);
	}

	@Override
	public short getType() {
		return 7;
	}

	@Override
	public int readFieldCount(ByteBuffer buff) {
		int level = super.readFieldCount(buff);
		int count = buff.get();
		for (int i = 0; i < count; i++) {
			int len = BufferCodec.readUnsignedShort(buff);
			int id = buff.getInt();
			int start = buff.position();
			switch (id) {
			case 1663136743:
				ownerTag = PrivateKey.read(buff);
				break;
			case 3506294:
				role = (GroupName) AbstractRecord2.deserialize(buff);
				break;
			default:
				addExtra(buff, len, id, level);
			}
			readExtra(buff, start, len, id);
		}
		return level + 1;
	}

	@Override
	public int computeFlags(ByteBuffer ubuff, ByteBuffer pbuff) {
		int level = super.computeFlags(ubuff, pbuff);
		byte plain = 0;
		byte sealed = 0;
		int countPos = reserveByte(ubuff);
		int lenPos = reserveLength(pbuff);
		if (role != null) {
			plain++;
			int pos = reserveFieldLength(ubuff, 3506294);
			role.toBytes(ubuff);
			patchLength(ubuff, pos);
		}
		if (ownerTag != null) {
			sealed++;
			int pos = reserveFieldLength(pbuff, 1663136743);
			ownerTag.toBytes(pbuff);
			patchLength(pbuff, pos);
		}
		writeCountedExtras(ubuff, plain, countPos, level);
		writeHeader(pbuff, sealed, lenPos, level);
		return level + 1;
	}
}
