package app.ui;

/**
 * Supplies the title and message for a group password prompt, with the group's name shown in the
 * title.
 */
class GroupPasswordPrompt extends PasswordData {

	final GroupId group;
	final WeblinkChangeListener    owner;

	GroupPasswordPrompt(WeblinkChangeListener owner, Path path,
			Password2 passwordRef, GroupId group) {
		super(path, passwordRef);
		this.owner = owner;
		this.group = group;
	}

	@Override
	public String getTitle() {
		return Translator.getString("AccessControl.password.grouptitle2", this.group.getName());
	}

	@Override
	public String getMessage() {
		return Translator.getString("AccessControl.password.groupmsg2");
	}
}
