package app.ui;

/**
 * The folder of a group file that holds the grants (type 72) of all its members. Like the invite
 * folders it hangs under the group file as a type 71 relation, but it has no invite name.
 */
public class AllMembersEntry extends KeyedFolder {

	public AllMembersEntry(GroupElementFile groupFile, long stamp, VersionedKey folderKey) {
		super(groupFile.keyForType((byte) 71), groupFile, null, stamp, folderKey);
	}

	public AllMembersEntry() {
	}

	@Override
	public short getType() {
		return 35;
	}
}
