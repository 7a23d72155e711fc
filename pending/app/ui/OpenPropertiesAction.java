package app.ui;

public class OpenPropertiesAction extends MenuSubmenuModel {

	@Override
	public MenuAction bindContext(BrowserContext context, ViewContext contextView) {
		return super.configure(context, ActionIdentifiers.OPEN_PROPERTIES, contextView);
	}

	@Override
	protected void performAction(FileSelection selection, int mods) throws ServiceException, UserException {
		// A selection that is not an EntryNode fails the cast here; checkEnabled limits the action
		// to backup-root entry nodes.
		BackupInfo info = FolderUtils.findActiveTask((EntryNode) selection.getSingleItemOrBase());
		openProperties( info );
	}

	public void openProperties(BackupInfo info) throws ServiceException, UserException {
		if (info != null) {
			AppSettings settings = getViewer().getSettings();
			BackupCache cache = getViewer().getBackupCache();

			ResolvedEntry clonedBackup = cache.lookup(info.getId());
			// On a cache miss, an entry is built from the item's tags and the user's enabled
			// preference, then stored and looked up again.
			if (clonedBackup == null) {
				try {
					String tags = "";
					TagSet tagSet = info.getItemInfo().getTags();
					if (tagSet != null)
						tags = tagSet.joinTags();
					Boolean enabled = getWorkbench().getCore().getUser().getPrefs().isEnabled();
					cache.store(info.getId(), BackupEntryFactory.create(tags, enabled));
					clonedBackup = cache.lookup(info.getId());
				} catch (ServiceException e) {
					throw new ServiceException(e);
				}
			}
			// The cached entry is marked as used before the dialog opens.
			clonedBackup.markUsed();

			BackupPropertiesFacade d = new BackupPropertiesFacade(info, settings, cache);
			getApplication().showBackupProperties(getShell2(), d);
		}
	}

	@Override
	protected boolean checkEnabled() {
		try {
			AbstractFileItem2 item = getSelection().getSingleItemOrBase();

			if (item instanceof EntryNode && item.isBackupRoot())
				return FolderUtils.isBackupFolder((EntryNode) item);
		} catch (ContentException i) {}

		return false;
	}

}
