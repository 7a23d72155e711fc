/*
 * Groups the cache size page and the data folder page behind one preferences facade. Save applies
 * the cache capacity, then the data folder change, then persists the settings manager, so an
 * exception from an earlier step skips the later ones.
 */
package app.ui;

import java.io.IOException;

public class LocalDataPageFacade extends PreferencesBase {

	private DiskCache cacheStore;
	private SettingsManager settings;
	private CacheSizePage cachePage;
	private DataFolderPage dataFolderPage;

	public LocalDataPageFacade( CacheSession queue, SettingsManager settings ) {
		this.settings = settings;
		this.cacheStore = queue.getCache();
		this.cachePage = new CacheSizePage( this.cacheStore );
		this.dataFolderPage = new DataFolderPage( settings.getGeneralSettings() );
	}

	public DataFolderPage getDataFolderPage() {
		return dataFolderPage;
	}

	public ConfigGroup getCachePage() {
		return cachePage;
	}

	public void save() throws UserException {
		this.cachePage.save();
		this.dataFolderPage.save();
		this.settings.save();
	}

	/**
	 * After the cache is emptied, the mount flag in the general settings is set to true; if
	 * clearCache throws, the flag is left unchanged.
	 */
	public void clearCache() throws IOException {
		this.cacheStore.clearCache();
		this.settings.getGeneralSettings().setMountEnabled( true );
	}

	public String getPageTitle() {
		return Messages.getString("LocalDataPreferencesPageFacade.1");
	}

	@Override
	public String getHelpId() {
		return ButtonStyles.knowledgeBaseSection5Url();
	}

	/**
	 * Returns the space the cache currently uses, not its configured capacity.
	 */
	public long getCacheSize(){
		return cacheStore.getUsedSpace();
	}
	
}
