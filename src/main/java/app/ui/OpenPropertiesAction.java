/*
 * Menu action that opens backup properties for a sync root folder that is a backup folder.
 * performAction finds the active backup task for the selected item and passes it to
 * openProperties. openProperties makes sure the host's filter cache holds an entry for the task's
 * target location, refreshes that entry, and then shows the properties dialog with the task, new
 * settings and the cache.
 */
package app.ui;

public class OpenPropertiesAction extends MenuSubmenuModel {

	@Override
	public MenuAction bindContext(BrowserContext context, ViewContext contextView) {
		return super.configure(context, ActionIdentifiers.OPEN_PROPERTIES, contextView);
	}

	@Override
	protected void performAction(FileSelection selection, int mods) throws ServiceException, UserException {
		// The cast relies on checkEnabled having accepted the item as an EntryNode.
		BackupInfo info = FolderUtils.findActiveTask((EntryNode) selection.getSingleItemOrBase());
		openProperties( info );
	}

	public void openProperties(BackupInfo info) throws ServiceException, UserException {
		// A null task, meaning no active backup was found, opens nothing.
		if (info != null) {
			AppSettings settings = new AppSettings();
			FilterSaver cache = getParentContext().getHost().getFilterSaver();

			ResolvedEntry clonedBackup = cache.findFilter(info.getTargetLocation());
			// On a cache miss, an entry is built from the default patterns and the user's filter
			// preference, then stored and looked up again.
			if (clonedBackup == null) {
				try {
					String tags = "";
					Boolean enabled = getParentContext().getSelectionFilter().isFileFilterOn();
					cache.saveFilter(info.getTargetLocation(), FilterPresets.createWithPatterns(tags, enabled));
					clonedBackup = cache.findFilter(info.getTargetLocation());
				} catch (ServiceException e) {
					throw new ServiceException(e);
				}
			}
			// The cached entry is requested anew before the dialog opens.
			clonedBackup.refresh();

			BackupPropertiesFacade d = new BackupPropertiesFacade(info, settings, cache);
			getApplication().showBackupProperties(getShell(), d);
		}
	}

	@Override
	protected boolean checkEnabled() {
		try {
			AbstractFileItem2 item = getSelection().getSingleItemOrBase();

			// Only sync root nodes qualify, and among them only backup folders. A ContentException
			// falls through to false.
			if (item instanceof EntryNode && FolderUtils.isSyncRootNode((EntryNode) item))
				return FolderUtils.isBackupFolder((EntryNode) item);
		} catch (ContentException i) {}

		return false;
	}

}
