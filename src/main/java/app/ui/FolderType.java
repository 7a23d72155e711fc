/*
 * Lists the kinds of folder view the UI tells apart and gives each a display text. getName looks
 * up a localized string from Messages under a key made of "ViewMessage." followed by the
 * constant's name.
 */
package app.ui;

public enum FolderType {
	FRIENDS_HOME2, GROUPS_HOME, NO_FILES_USER, NO_FILES_FRIEND, POSTED_GROUP_ROOT, POSTED_GROUP_ITEMS, UNKNOWN_GROUP, UNKNOWN_GROUP_FOLDER, GROUP_WITH_PENDING_JOIN_REQUEST, OWN_FOLDER, UNKNOWN_FRIEND, JOINED_GROUP_WITH_INVITE_AND_ADD_RIGHTS, MYSELF, GROUP_FOLDER_WITH_WRITE_ACCESS, BACKUP_FOLDER, BACKUP_BASE_FOLDER, BACKUP_HOME, SYNC_HOME, CLOUDBOX_HOME, DEVICES_HOME, UNKNOWN_BUSINESS_GROUP, UNKNOWN_BUSINESS_GROUP_FOLDER;

	public String getName() {
		// All text lookup sits in this one switch, so adding a constant needs a matching case and
		// message key here.
		switch (this) {
		case FRIENDS_HOME2:
			return Messages.getString("ViewMessage.FRIENDS_HOME2");
		case GROUPS_HOME:
			return Messages.getString("ViewMessage.GROUPS_HOME");
		case NO_FILES_USER:
			return Messages.getString("ViewMessage.NO_FILES_USER");
		case NO_FILES_FRIEND:
			return Messages.getString("ViewMessage.NO_FILES_FRIEND");
		case POSTED_GROUP_ROOT:
			return Messages.getString("ViewMessage.POSTED_GROUP_ROOT");
		case POSTED_GROUP_ITEMS:
			return Messages.getString("ViewMessage.POSTED_GROUP_ITEMS");
		case UNKNOWN_GROUP:
			return Messages.getString("ViewMessage.UNKNOWN_GROUP");
		case UNKNOWN_GROUP_FOLDER:
			return Messages.getString("ViewMessage.UNKNOWN_GROUP_FOLDER");
		case GROUP_WITH_PENDING_JOIN_REQUEST:
			return Messages.getString("ViewMessage.GROUP_WITH_PENDING_JOIN_REQUEST");
		case OWN_FOLDER:
			return Messages.getString("ViewMessage.OWN_FOLDER");
		case UNKNOWN_FRIEND:
			return Messages.getString("ViewMessage.UNKNOWN_FRIEND");
		case JOINED_GROUP_WITH_INVITE_AND_ADD_RIGHTS:
			return Messages.getString("ViewMessage.JOINED_GROUP_WITH_INVITE_AND_ADD_RIGHTS");
		case MYSELF:
			return Messages.getString("ViewMessage.MYSELF");
		case GROUP_FOLDER_WITH_WRITE_ACCESS:
			return Messages.getString("ViewMessage.GROUP_FOLDER_WITH_WRITE_ACCESS");
		case BACKUP_FOLDER:
			return Messages.getString("ViewMessage.BACKUP_FOLDER");
		case BACKUP_BASE_FOLDER:
			return Messages.getString("ViewMessage.BACKUP_BASE_FOLDER");
		case BACKUP_HOME:
			return Messages.getString("ViewMessage.BACKUP_HOME");
		case SYNC_HOME:
			return Messages.getString("ViewMessage.SYNC_HOME");
		case CLOUDBOX_HOME:
			return Messages.getString("ViewMessage.CLOUDBOX_HOME");
		// DEVICES_HOME is the one case whose lookup key differs from its constant name.
		case DEVICES_HOME:
			return Messages.getString("ViewMessage.LOCAL_DEVICES_HOME");

		// UNKNOWN_BUSINESS_GROUP and UNKNOWN_BUSINESS_GROUP_FOLDER have no case and end here, as
		// would any constant added without one, so they get an empty string.
		default:
		}
		return "";
	}
}
