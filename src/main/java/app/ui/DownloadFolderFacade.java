/*
 * Backs the download-location dialog by reading and writing the path in the account's dialog
 * settings; setDownloadPath writes both values and flushes the settings at once.
 */
package app.ui;

/**
 * Facade for the download location dialog box.
 * 
 * 
 */
public class DownloadFolderFacade extends DialogBase {

	private UserSettings account;

	public DownloadFolderFacade(UserSettings account) {
		this.account = account;
	}

	@Override
	public ActionItem getHeader() {
		return new ActionItem(Messages.getString("DownloadFolderFacade.Header.Title"),
				Messages.getString("DownloadFolderFacade.Header.Subtitle"));
	}

	@Override
	public String getTitle() {
		return Messages.getString("DownloadFolderFacade.Title");
	}

	public String getDownloadPath() {
		return account.getDialogSettings().getFile().getAbsolutePath();
	}

	public void setDownloadPath(String path, boolean useIt) {
		account.getDialogSettings().setFilePath(path);
		// Choosing the given path (useIt true) turns the default-path flag off, and passing false
		// turns it back on.
		account.getDialogSettings().setUseDefaultPath(!useIt);
		account.flushSettings();
	}
}
