/*
 * Models a dialog that edits one profile's filter settings. The constructor loads the stored
 * filter set for the profile's key and wraps it in a PatternFilter editor. When a folder
 * configuration is given, it also feeds the editor a supplier for that folder's source location.
 * performAction saves the editor's rules under the same key and commits the folder configuration.
 */
package app.ui;

import java.util.concurrent.ExecutionException;

public class SyncSettingFacade extends DialogBase {

	private final BackupInfo folderConfig;
	private FileFilterSet syncSettings;
	private final EntryNode profile;
	private final ResolvedEntry handle;
	private final PatternFilter filterEditor;
	private final FilterSaver storage;
	
	public SyncSettingFacade(BackupInfo folderConfig, EntryNode settings, FilterSaver storage, SyncContext source) 
			throws FilterException {
		super(new Footer(DialogMessages.getTextZero(), DialogMessages.getTextOne(), null));
		this.storage = storage;
		handle = storage.findFilter(new LanladexAccessRule(settings.getKey()));
		this.folderConfig = folderConfig;
		syncSettings = handle.getNode();
		profile = settings;
		
		filterEditor = PatternFilter.createFrom(getSyncSettings(), false);
		if (folderConfig != null) {
			filterEditor.setDataSource(source.getStatusEmitter().createSupplier(folderConfig.getSourceLocation(), folderConfig));
		}
	}
	
	@Override
	public String getTitle() {
		return Messages.getString("SyncSettingFacade.Titel");
	}
	
	@Override
	public ActionItem getHeader() {
		String p = profile.getNameSafely();
		return new ActionItem(Messages.getString("SyncSettingFacade.Titel", p), Messages.getString("SyncSettingFacade.SettingsFor", p));
	}
    
    public FileFilterSet getSyncSettings() {
    	assert syncSettings != null;
        return syncSettings;
    }
    
    public BackupInfo getFolderConfig() {
        return folderConfig;
    }    
    
    public PatternFilter getFilterEditor() {
        return filterEditor;
    }
    
	@Override
	public void performAction(ProgressReporter reporter, InstallStep step) throws ExecutionException, TaskAbortException {
		try {
			// reportProgress is called with 1 three times against a total of 3: once before the
			// step runs and twice after saving.
			reporter.finish();
			reporter.reportTotal(3);
			reporter.reportProgress(1);
			step.execute();

			getFilterEditor().writeTo(new LanladexAccessRule(profile.getKey()), storage);

			BackupInfo dirSettings = getFolderConfig();
			if (dirSettings != null) {
				// Committed only when the dialog was built with a folder configuration.
				dirSettings.commit();
			}

			reporter.reportProgress(1);
			reporter.reportProgress(1);

		} catch (ContentException e) {
			// ContentException and ServiceException are wrapped by the reporter and then thrown.
			throw reporter.wrapError(e);
		} catch (ServiceException e) {
			throw reporter.wrapError(e);
		}
	}

}
