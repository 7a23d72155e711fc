package app.ui;

import java.util.Arrays;

public class ElementActionFactory {

	public static GroupMessageBase create(Folder folder,
	                               StorageSession session,
	                               StoredItem[] items) throws ContentException, ErrorMessage {
		try {
			ElementFilter validator = new ElementFilter(session, folder, null, null, Arrays.asList(items));
			// Must run before the lists are read. It removes rejected items together with their
			// target id and permission, so the three arrays stay aligned by index.
			validator.execute();
			ItemValue[] targetIds = validator.getTargetIds().toArray(new ItemValue[0]);
			Id[] permissions = validator.getPermissions().toArray(new Id[0]);
			StoredItem[] entriesToCopy = validator.getItems().toArray(new StoredItem[0]);

			GroupRole effectiveAccessLevel = folder.getEffectiveAccessLevel();
			// The cast requires the handle to be a SharedFolder, or it throws ClassCastException.
			SharedFolder sharedFolder = (SharedFolder) folder.getHandle();
			// Edit is checked first, so a role that allows both edit and add-links gets the
			// attribute transaction.
			if(effectiveAccessLevel.allows(GroupPermission.EDIT_ELEMENT)) {
				return new SetAttributesTransaction(sharedFolder, entriesToCopy, targetIds, permissions).registerNonBlocking();
			} else if(effectiveAccessLevel.allows(GroupPermission.ADD_LINKS)) {
				return new AddLinksTransaction(sharedFolder, entriesToCopy, targetIds, permissions).registerNonBlocking();
			} else{
				throw new ErrorMessage(Messages.getString("Error.MFolder.NoWriteAccess"));
			}
		} catch (ElementException e) {
			throw ErrorUtil.toErrorWithFlags(e);
		}
	}
}
