/*
 * Validates record entries against a target folder with ElementFilter, then submits the survivors
 * in one non-blocking transaction chosen by the folder's effective access level: attribute setting
 * when editing is allowed, link adding when only links may be added, otherwise an error. Element
 * exceptions are converted by ErrorClassifier.
 */
package app.ui;

import java.util.Arrays;

public class ElementActionFactory {

	public static Transaction create(EntryNode folder,
	                               DataSource session,
	                               RecordEntry[] items) throws ContentException, ErrorMessage {
		try {
			ElementFilter validator = new ElementFilter(session, folder, null, null, Arrays.asList(items));
			validator.execute();
			// Read after execute, so rejected items are already gone and the three arrays stay
			// aligned index by index.
			FileName[] targetIds = validator.getTargetIds().toArray(new FileName[0]);
			ElementKey[] permissions = validator.getPermissions().toArray(new ElementKey[0]);
			RecordEntry[] entriesToCopy = validator.getItems().toArray(new RecordEntry[0]);

			Role2 effectiveAccessLevel = folder.getFolder().getEffectiveAccessLevel();
			// The folder's handle is cast to SharedFolder, which both transactions require.
			SharedFolder sharedFolder = (SharedFolder) folder.getHandle();
			// EDIT_ELEMENT is tested first, so a level allowing both permissions uses
			// SetAttributesTransaction.
			if(effectiveAccessLevel.allows(Permission.EDIT_ELEMENT)) {
				return new SetAttributesTransaction(sharedFolder, entriesToCopy, targetIds, permissions).registerNonBlocking();
			} else if(effectiveAccessLevel.allows(Permission.ADD_LINKS)) {
				return new AddLinksTransaction(sharedFolder, entriesToCopy, targetIds, permissions).registerNonBlocking();
			} else{
				throw new ErrorMessage(Messages.getString("Error.MFolder.NoWriteAccess"));
			}
		} catch (ElementException e) {
			throw ErrorClassifier.toErrorWithFlags(e);
		}
	}
}
