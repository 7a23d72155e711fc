/*
 * Backs a dialog that collects a group name, kind and protection options, then creates the group
 * through the session. The constructor seeds the name with a localized placeholder and a fresh
 * options object, and the setters fill in the rest before createGroup runs. validate and
 * isValidGroupName reject the placeholder and any name LongFileName refuses. createGroup builds
 * the same LongFileName, calls the session method that matches the kind, then loads the resulting
 * group and queues a refresh for the listener.
 */
package app.ui;

public abstract class AbstractGroupCreator extends DialogBase {
	private GroupType groupKind;
	private String groupName;
	private Password2 groupOptions;
	private final UserSession2 groupService;
    final BrowserContext listener;
	
	public AbstractGroupCreator(UserSession2 groupService, BrowserContext listener) {
		this.listener = listener;
		this.groupService = groupService;
		groupOptions = new Password2();
		groupName = getDefaultGroupName();
	}
	
	@Override
	public Footer createFooter() {
		return new FacadeFooter(this, DialogMessages.getAddText(), DialogMessages.getTextOne(), ButtonStyles.contactsGroupsHelpUrl());
	}
	
	public String getDefaultGroupName() {
		return Messages.getString("CreateGroupFacade.defaultGroupName");
	}
	
	public String getGroupNameLabel() {
		return Messages.getString("CreateGroupDialog.groupName");
	}
	
	public String getDialogTitle() {
		return Messages.getString("NewCreateGroupDialogFacade.17");
	}
	
	public String formatGroupName(String text, boolean protect) {
		try {
			// When the text is still the placeholder, its first and last characters are stripped
			// before the path is built; an invalid name yields "..." instead of an exception.
			if (getDefaultGroupName().equals(text)) {
				text = text.substring(1, text.length() - 1);
			}
			return UriUtils.buildUrl(new Path(text), protect ? groupOptions : null, false);
		} catch (InvalidFileNameException ex) {
			return "...";
		}
	}
	
	public void setGroupOptions(Password2 options) {
		groupOptions = options;
	}
	
	public Password2 getGroupOptions() {
		return groupOptions;
	}
	
	public void setGroupName(String text) {
		groupName = text;
	}
	
	public String getGroupName() {
		return groupName;
	}
	
	public void setGroupKind(GroupType kind) {
		groupKind = kind;
	}
	
	public ValidationResult validate(ValidationCheck check) {
		// A null return means the name is valid; otherwise an error-level result carries the
		// message and the originating check.
		if (isValidGroupName(groupName)) return null;
		return new ValidationResult(MessageLevel.ERROR, Messages.getString("CreateGroupFacade.groupName.invalid", 10), check);
	}
	
	public boolean isValidGroupName(String text) {
		try {
			if (text == null || text.equals(getDefaultGroupName())) return false;
			new LongFileName(text, false);
			return true;
		} catch (InvalidFileNameException ex) {
			return false;
		}
	}
	
	public void createGroup(boolean enableProtection, boolean allowExport, boolean enableOnline) throws InterruptedException, NameTooShortException, InvalidIdentityNameException, UserException, TextMessage, LettersMessage, TextMessage2 {
		final LongFileName name = new LongFileName(groupName, false);
		
		final ElementKey key;
		// setGroupKind must have been called first, and only PRIVATE and PUBLIC are handled.
		switch (groupKind) {
		case PRIVATE:
			// The export flag is passed as true only when protection is also on, and the options
			// are sent only with protection.
			key = groupService.acceptInvitation(name, allowExport && enableProtection, enableProtection ? groupOptions : null);
			break;
		case PUBLIC:
			key = groupService.acceptInvitationDirect(name, enableOnline);
			break;
		default:
			throw new RuntimeException("unsupported kind of group");
		}
		
		if (key != null) {
			try {
				final Group2 group = (Group2) groupService.getSyncController().lookup(key);
				group.load();
				if (group.isCompanyGroup()) ((LiveSession)group.getFolderQuota()).refreshState();
				if (listener != null) FacadeApplication.asyncExec(new FacadeRefreshTask(this, group));
			} catch (ContentException ex) {
				//FIXME: handle errors
			}
		}
	}
}
