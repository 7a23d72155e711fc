package app.ui;

/**
 * Editable view of one member's role in a group.
 */
public class GroupMemberSummary {

	private String name;
	private final boolean admin;
	private final boolean editable;
	private final Id userId;
	private GroupRole role;

	public GroupMemberSummary(final MemberRecord member, final boolean editable) {

		this.editable = editable;

		this.name = member.getName();
		this.admin = member.isAdmin();
		this.userId = member.getId();
		this.role = member.levelFor(member.getLevel());
	}

	public String getName() {
		return name;
	}

	public boolean isAdmin() {
		return admin;
	}

	public boolean isEditable() {
		return editable;
	}

	public boolean canInviteMembers() {
		return role.allows(GroupPermission.INVITE_MEMBERS);
	}

	public boolean canWrite() {
		return role.allows(GroupPermission.WRITE);
	}

	public boolean canAddFiles() {
		return role.allows(GroupPermission.ADD_FILES);
	}

	/**
	 * Admins always stay GROUP_ADMIN whatever flags are passed. Only non-admins get a role derived
	 * from the flags.
	 */
	public void update(final String name, final boolean canInvite, final boolean canWrite, final boolean canAdd) {

		this.name = name;
		this.role =	isAdmin()	? GroupRole.GROUP_ADMIN
			:							roleFor(canInvite, canWrite, canAdd);
	}

	public Id getUserId() {
		return userId;
	}

	public GroupRole getRole() {
		return role;
	}

	/**
	 * Write outranks add, and invite picks the inviting variant. For example, invite=false,
	 * write=true, add=true gives GROUP_WRITER.
	 */
	private static GroupRole roleFor(final boolean invite, final boolean write, final boolean add) {

		if (invite) {

			if (write)
				return GroupRole.GROUP_WRITER_INVITOR;

			if (add)
				return GroupRole.GROUP_POSTER_INVITOR;

			return GroupRole.GROUP_READER_INVITOR;
		}
		else {
			if (write)
				return GroupRole.GROUP_WRITER;

			if (add)
				return GroupRole.GROUP_POSTER;

			return GroupRole.GROUP_READER;
		}
	}
}
