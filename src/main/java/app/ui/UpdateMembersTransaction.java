package app.ui;

import java.nio.ByteBuffer;

/**
 * Saves the roles of a group as edited together: each role's name and level, which role new
 * members get, and whether a group that is not public hands its member key on through its secret
 * link, as CheckAccessTransaction2 does; the open state stays as OpenStateTransaction set it.
 */
public class UpdateMembersTransaction extends Transaction {
	private ElementKey[] keyIds;
	private String[] names;
	private Role2[] levels;
	private ElementKey memberRole;
	private Password2 password;
	private boolean open;

	public UpdateMembersTransaction(GroupElement group, ElementKey[] keyIds, String[] names, Role2[] levels,
			ElementKey memberRole, Password2 password, boolean open) {
		super(group);
		this.keyIds = keyIds;
		this.names = names;
		this.levels = levels;
		this.memberRole = memberRole;
		this.password = password;
		this.open = open;
	}

	@Override
	protected Permission[] getAccessLevels(Element2[] targets) {
		return new Permission[] { Permission.INVITE_MEMBERS };
	}

	@Override
	protected void doExecute(OperationContext msg) throws ElementException, ServiceException {
		GroupElement group = (GroupElement) msg.getArguments()[0];
		GroupRoles roles = group.getRoles();
		Role admin = group.getAdminAccess();
		VersionedKey invite = admin.getCryptoKey(roles.getMemberRoleId());
		for (int i = 0; i < keyIds.length; i++) {
			Role role = roles.getRole(keyIds[i]);
			if (role == null)
				throw new ItemPreconditionException(keyIds[i]);
			role.setName(names[i]);
			role.setLevel(levels[i], invite);
		}
		roles.changeMemberRole(admin, password, memberRole);
		roles.setAdminKey(admin, roles.isOpen());
		if (!group.isPublic())
			roles.setDelegateLink(admin, open ? password : null);
	}

	@Override
	public short getType() {
		return 130;
	}

	public UpdateMembersTransaction() {
	}

	@Override
	public int readFieldCount(ByteBuffer buf) {
		int level = super.readFieldCount(buf);
		int count = buf.get();
		for (int i = 0; i < count; i++) {
			int length = BufferCodec.readUnsignedShort(buf);
			int tag = buf.getInt();
			int start = buf.position();
			switch (tag) {
			case -1134694439: {
				int n = BufferCodec.readPackedInt(buf);
				keyIds = new ElementKey[n];
				for (int j = 0; j < n; j++)
					keyIds[j] = ElementKey.readKey(buf);
				break;
			}
			case 104585032: {
				int n = BufferCodec.readPackedInt(buf);
				names = new String[n];
				for (int j = 0; j < n; j++)
					names[j] = BufferCodec.readChars(buf);
				break;
			}
			case -1106127505: {
				int n = BufferCodec.readPackedInt(buf);
				levels = new Role2[n];
				for (int j = 0; j < n; j++)
					levels[j] = Role2.read(buf);
				break;
			}
			case -1341218256:
				memberRole = ElementKey.readKey(buf);
				break;
			case 1216985755:
				password = Password2.fromBytes(buf);
				break;
			case 3417674:
				open = buf.get() != 0;
				break;
			default:
				addExtra(buf, length, tag, level);
			}
			readExtra(buf, start, length, tag);
		}
		return level + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer buf) {
		int level = super.writeFieldCount(buf);
		int countPos = reserveByte(buf);
		byte count = 0;
		count++;
		int mark = reserveLength(buf, -1134694439);
		BufferCodec.putPackedInt(keyIds.length, buf);
		for (ElementKey key : keyIds)
			key.toBytes(buf);
		patchLength(buf, mark);
		count++;
		mark = reserveLength(buf, 104585032);
		BufferCodec.putPackedInt(names.length, buf);
		for (String name : names)
			BufferCodec.putChars(name, buf);
		patchLength(buf, mark);
		count++;
		mark = reserveLength(buf, -1106127505);
		BufferCodec.putPackedInt(levels.length, buf);
		for (Role2 l : levels)
			l.toBytes(buf);
		patchLength(buf, mark);
		count++;
		mark = reserveLength(buf, -1341218256);
		memberRole.toBytes(buf);
		patchLength(buf, mark);
		if (password != null) {
			count++;
			mark = reserveLength(buf, 1216985755);
			password.toBytes(buf);
			patchLength(buf, mark);
		}
		count++;
		mark = reserveLength(buf, 3417674);
		buf.put((byte) (open ? 1 : 0));
		patchLength(buf, mark);
		writeCountedExtras(buf, count, countPos, level);
		return level + 1;
	}
}
