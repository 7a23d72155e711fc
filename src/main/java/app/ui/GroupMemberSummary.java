/*
 * Holds one group member's name, admin flag, key and role, copied from a Role, plus whether the
 * row may be edited. The three permission checks read the current role, so their answers change
 * after update, which rebuilds the role from a new name and three flags.
 */
package app.ui;

public class GroupMemberSummary {

	private String name;
	private final boolean admin;
	private final boolean editable;
	private final ElementKey userId;
	private Role2 role;

	public GroupMemberSummary(final Role member, final boolean editable) {

		this.editable = editable;

		this.name = member.getName();
		this.admin = member.isAdmin();
		this.userId = member.getEntry();
		this.role = member.getLevel();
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
		return role.allows(Permission.INVITE_MEMBERS);
	}

	public boolean canWrite() {
		return role.allows(Permission.WRITE);
	}

	public boolean canAddFiles() {
		return role.allows(Permission.ADD_FILES);
	}

	public void update(final String name, final boolean canInvite, final boolean canWrite, final boolean canAdd) {

		this.name = name;
		// An admin keeps the group admin role whatever flags are passed in.
		this.role =	isAdmin()	? Role2.GROUP_ADMIN
			:							roleFor(canInvite, canWrite, canAdd);
	}

	public ElementKey getUserId() {
		return userId;
	}

	public Role2 getRole() {
		return role;
	}

	/**
	 * Invite picks the inviter family of roles; within each family write wins over add, so (true,
	 * true, true) gives GROUP_WRITER_INVITOR and (false, false, true) gives GROUP_POSTER.
	 */
	private static Role2 roleFor(final boolean invite, final boolean write, final boolean add) {

		if (invite) {

			if (write)
				return Role2.GROUP_WRITER_INVITOR;

			if (add)
				return Role2.GROUP_POSTER_INVITOR;

			return Role2.GROUP_READER_INVITOR;
		}
		else {
			if (write)
				return Role2.GROUP_WRITER;

			if (add)
				return Role2.GROUP_POSTER;

			return Role2.GROUP_READER;
		}
	}
}
