package app.ui;

import java.util.Arrays;

/**
 * Builds the transaction that puts links to items into a group's own folder, as
 * ElementActionFactory does for folders.
 */
public class OperationFactory {

	public static Transaction create(Group2 group,
	                               DataSource session,
	                               RecordEntry[] items) throws ContentException, ErrorMessage {
		try {
			ElementFilter validator = new ElementFilter(session, group, null, null, Arrays.asList(items));
			validator.execute();
			FileName[] targetIds = validator.getTargetIds().toArray(new FileName[0]);
			ElementKey[] permissions = validator.getPermissions().toArray(new ElementKey[0]);
			RecordEntry[] entriesToCopy = validator.getItems().toArray(new RecordEntry[0]);

			GroupElement folder = group.getGroupInfo();
			Role2 accessLevel = folder.getAccessLevel();
			if (accessLevel.allows(Permission.EDIT_ELEMENT)) {
				return new SetAttributesTransaction(folder, entriesToCopy, targetIds, permissions).registerNonBlocking();
			} else if (accessLevel.allows(Permission.ADD_LINKS)) {
				return new AddLinksTransaction(folder, entriesToCopy, targetIds, permissions).registerNonBlocking();
			} else {
				throw new ErrorMessage(Messages.getString("Error.MFolder.NoWriteAccess"));
			}
		} catch (ElementException e) {
			throw ErrorClassifier.toErrorWithFlags(e);
		}
	}
}
