/*
 * Provider rooted at a storage node, a group or a company. Scope matching is switched off, so an
 * item is judged only by the first group or container above it: that is kept only if it is the
 * root storage node or group, and anything else is excluded. A read error counts as not excluded.
 */
package app.ui;

public class LanladexRootSupplier extends LanladexFileSupplier {

	public LanladexRootSupplier(Container account, BackupInfo scope) throws SyncException3 {
		super(account, scope);
		// The type check runs after the base constructor has stored the node and scope.
		if (!(account instanceof StorageNode || account instanceof Group2 || account instanceof CompanyEntity))
			throw new SyncException3(null, Path.ROOT_PATH, getKind(),
					"Need a User or Group as root for the LanladexIdentitySyncFileSupplier");
	}



	@Override
	public boolean isExcluded(AbstractFileItem2 item) {
		item.getRawItem();
		
		if (item instanceof GroupModel || item instanceof Container) {
			if (item instanceof StorageNode || item instanceof Group2) {
				if (node.equals(item)) return false;
			}
		 	return true;
		}
		try {
			return matchesScope(item) || isExcluded(item.getParentItem());
		} catch (ContentException ex) {
			return false;
		}
	}

	@Override
	public boolean matchesScope(AbstractFileItem2 item) {
		return false;
	}

	@Override
	public void checkRoot() throws FileException, SyncIOException {
		try {
			// Like the base check, but a group root visible to the model's user passes even
			// without WRITE access.
			if (node.isSpecialFolder() && !node.getAccessLevel().allows(Permission.WRITE) && !(node instanceof Group2 && node
					.isVisibleTo(node.getModel().getUser()))) {
				throw new FileWriteDeniedException(null, Path.ROOT_PATH, getKind(),
						"No access to the base folder in lanladex");
			}
			if (node.isInBin()) {
				throw new FileException(null, Path.ROOT_PATH, getKind(), "Dont sync the trash");
			}
		} catch (ContentException ex) {
			throw LanladexFile.translateException(ex, Path.ROOT_PATH);
		}
	}
}
