/*
 * Holds the editable state of a group settings dialog: member roles, the selected role, the
 * password and two option flags. The constructor orders the roles so the selected one is first and
 * the admin role is last, and it takes snapshots of the password and the special option. Setters
 * change only this local state. save writes members, password and open flag back to the group, and
 * writes open or restricted only when the special option differs from the group's current value.
 * For non-admins save does nothing.
 */
package app.ui;

import java.util.ArrayList;

public class ManageGroupModel
{

	private final AdminGroupRequest groupSettings;
	private final Group2 group;

	private final ArrayList<GroupMemberSummary> roles;
	private int selectedIndex;

	private final boolean editable;

	private Password2 password;
	private boolean specialOption;
	private boolean openFlag;

	public boolean hasAccess()
	{
		return groupSettings.hasGroupInfo();
	}

	public ManageGroupModel(AdminGroupRequest groupSettings, Group2 group)
		throws ContentException
	{
		// Legacy check runs first and may abort construction with ContentException.
		group.checkLegacy();

		this.groupSettings = groupSettings;
		this.group = group;

		this.password = group.getSettings();

		this.roles = new ArrayList<GroupMemberSummary>();

		// Stays -1 unless the loop finds the current member's role.
		this.selectedIndex = -1;

		int index = 0;
		int adminIndex = 0;
		// If several roles are admins, the last one found becomes adminIndex.
		for (Role role : group.getMemberCollection()) {
			roles.add(new GroupMemberSummary(role, group.isAdmin()));
			if (role.isAdmin()) {
				adminIndex = index;
			}
			if (role.equals(group.getCurrentMember())) {
				this.selectedIndex = index;
			}
			index++;
		}

		// Moving the admin role to the end may move the selected role, so its index is tracked.
		// For example, roles [A(admin), B, C] with C selected become [C, B, A], and the selection
		// moves to 0.
		swapRoles(roles, adminIndex, roles.size() - 1);
		if (this.selectedIndex == adminIndex) {
			this.selectedIndex = roles.size() - 1;
		}
		else if (this.selectedIndex == roles.size() - 1) {
			this.selectedIndex = adminIndex;
		}

		// Then the selected role is moved to the front; with B selected in [A(admin), B, C], the
		// list ends as [B, C, A].
		swapRoles(roles, this.selectedIndex, 0);
		this.selectedIndex = 0;

		// These snapshots are taken now; save compares specialOption to the group's live value to
		// decide whether to write it.
		specialOption = isSpecialOption();
		openFlag = group.isPublic() || hasGroupPassword();

		this.editable = group.isAdmin();

	}

	private void swapRoles(ArrayList<GroupMemberSummary> roles, int i, int j)
	{
		GroupMemberSummary tmp = roles.get(i);
		roles.set(i, roles.get(j));
		roles.set(j, tmp);
	}

	public String getAccessLabel()
	{

		try {
			return group.isPublic() ? Messages.getString("ManageGroup.anyone") : Messages.getString("ManageGroup.profile");
		}
		catch (ContentException e) {
			throw new LinkedRuntimeException(e);
		}

	}

	public boolean isSpecialOption()
	{
		try {
			// For a public group the option means open, otherwise it means restricted. A read
			// failure counts as off.
			return group.isPublic() ? group.isOpen() : group.isRestricted();
		}
		catch (ContentException e) {
			return false;
		}
	}

	public boolean isEditable()
	{
		return editable;
	}

	public String getLink()
	{
		try {
			return group.buildGroupUrl(password);
		}
		catch (ContentException e) {
			// A placeholder is shown on failure.
			return "...";
		}
	}

	public PasswordData createPasswordFacade()
		throws ContentException
	{

		assert (password != null || group.isBusinessGroup());

		LongFileName root = group.getStorageRoot();
		return new GroupPasswordFacade(this, group.getPath(), password, root);
	}

	public boolean hasGroupPassword()
	{
		try {
			assert (!group.isPublic());
			return group.isEmpty() ? true : false;
		}
		catch (ContentException e) {
			return false;
		}
	}

	public boolean hasPasswordSet()
	{
		return password != null;
	}

	public void createPassword()
	{
		assert (password == null) : password;
		password = new Password2();
	}

	public boolean isPasswordChanged()
	{

		try {

			Password2 settings = group.getSettings();
			// Compares by reference, so when the group has settings, any password object other
			// than the group's current one counts as changed. Read failures also count as changed.
			return (settings != null && settings != password);

		}
		catch (ContentException e) {
			return true;
		}

	}

	public String[] getRoleNames()
	{
		// The admin role, kept last by the constructor, is left out unless the selection points at
		// it. With 4 roles and selection 0, names 0 to 2 are returned; with selection 3, all 4
		// are.
		int limit = roles.size() - 1;

		assert (roles.get(limit).isAdmin()) : group + " -> " + limit + " #roles: " + roles.size();

		limit = Math.max(limit, selectedIndex + 1);

		String[] result = new String[limit];
		for (int i = 0; i < limit; i++) {
			result[i] = roles.get(i).getName();
		}
		return result;
	}

	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	public ArrayList<GroupMemberSummary> getRoles()
	{
		return roles;
	}

	public void setPassword(Password2 password)
	{
		assert (password != null);
		this.password = password;
	}

	public void save()
		throws UserException
	{

		try {

			// Non-admins save nothing.
			if (group.isAdmin()) {

				ElementKey[] memberIds = new ElementKey[roles.size()];
				String[] memberNames = new String[roles.size()];
				Role2[] roleTypes = new Role2[roles.size()];

				int i = 0;
				for (GroupMemberSummary role : roles) {
					memberIds[i] = role.getUserId();
					memberNames[i] = role.getName();
					roleTypes[i] = role.getRole();
					i++;
				}

				// The selected role's user id is passed first, followed by the member, name and
				// role arrays in list order.
				group.updateMembers(roles.get(selectedIndex).getUserId(), memberIds, memberNames,
					roleTypes, password, openFlag);

				// A value is written only when it differs from the group's current one, using the
				// same public/non-public split as isSpecialOption.
				if (specialOption != isSpecialOption()) {
					if (group.isPublic()) {
						group.setOpen(specialOption);
					}
					else {
						group.setRestricted(specialOption);
					}
				}

			}

		}
		catch (ContentException e) {
			throw new UserException(e);
		}

	}

	public void setSelectedIndex(int selectedIndex)
	{
		this.selectedIndex = selectedIndex;
	}

	/**
	 * @param openFlag the openFlag to set
	 */
	public void setOpenFlag(boolean openFlag)
	{
		this.openFlag = openFlag;
	}

	public void setSpecialOption(boolean specialOption)
	{
		this.specialOption = specialOption;
	}

	public void clearPassword()
	{
		this.password = null;
	}

}
