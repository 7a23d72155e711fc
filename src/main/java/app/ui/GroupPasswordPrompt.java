/*
 * Password prompt data for a group. Its title names the group and its message is a fixed group
 * text; the path and password reference pass to the base class.
 */
package app.ui;

class GroupPasswordPrompt extends PasswordData {

	final LongFileName group;
	final WeblinkChangeListener    owner;

	GroupPasswordPrompt(WeblinkChangeListener owner, Path path,
			Password2 passwordRef, LongFileName group) {
		super(path, passwordRef);
		this.owner = owner;
		this.group = group;
	}

	@Override
	public String getTitle() {
		return Messages.getString("AccessControl.password.grouptitle2", this.group.getName());
	}

	@Override
	public String getMessage() {
		return Messages.getString("AccessControl.password.groupmsg2");
	}
}
