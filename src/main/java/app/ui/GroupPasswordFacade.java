/*
 * Password dialog model for a group, built by ManageGroupModel.createPasswordFacade. It keeps the
 * base behaviour but names the group's storage root in the title and uses a group-specific
 * message.
 */
package app.ui;

class GroupPasswordFacade
	extends PasswordData
{
	final LongFileName group;
	final ManageGroupModel model;

	GroupPasswordFacade(ManageGroupModel model, Path context, Password2 defaultValue,
		LongFileName group)
	{
		super(context, defaultValue);
		this.model = model;
		this.group = group;
	}

	@Override
	public String getTitle()
	{
		return Messages.getString("AccessControl.password.grouptitle2", group.getName());
	}

	@Override
	public String getMessage()
	{
		return Messages.getString("AccessControl.password.groupmsg2");
	}

}
