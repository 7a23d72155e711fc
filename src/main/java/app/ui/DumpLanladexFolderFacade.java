/*
 * Settings for exporting into a local folder. The constructor proposes a folder under the user
 * home that does not exist yet, and validate rates whatever path is chosen. A path inside the
 * lanladex tree is an error, a missing folder is info, and an existing folder with entries gets a
 * warning. Otherwise validate returns null. The footer uses these levels to decide whether the
 * dialog may proceed.
 */
package app.ui;

import java.io.File;

public class DumpLanladexFolderFacade extends SyncDialogFacade {
	String sourceName;
	public DumpLanladexFolderFacade() {
		File uh = SettingsHolder.getInstance().getSettings().getUserHome();
		String basefn = "my-lanladex-export";
		File c = new File(uh,basefn);
		int i = 1;
		// The loop counts up until the name is free: if the base name and base name with (1) both
		// exist, it stops at (2).
		while (c.exists()) {
			c = new File(uh,basefn + "(" + i + ")");
			++i;
		}
		setLocalPath(c.getAbsolutePath());
		// sourceName is non-null from the start, so the header and the notice use the
		// source-specific texts unless setSourceName later sets it to null.
		sourceName = "";
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	@Override
	public String getTitle() {
		return Messages.getString("DumpLanladexFolderFacade.Title");
	}	

	@Override
	public ActionItem getHeader() {
		return new ActionItem(Messages.getString("DumpLanladexFolderFacade.HeaderTitle"), 
				sourceName != null ? Messages.getString("DumpLanladexFolderFacade.HeaderDesc", sourceName) : Messages.getString("DumpLanladexFolderFacade.HeaderDesc.everything"));
	}

	@Override
	public Footer createFooter() {
		return new DumpLanladexFolderButtons(this, DialogMessages.getOkText(), DialogMessages.getTextOne(), ButtonStyles.exportFilesHelpUrl()
				);
	}
	
	@Override
	@Deprecated
	public void setAccount(RemoteNode node) {
	}

	@Override
	public ValidationResult validate() {
		FileSystemService svc = FacadeApplication.getService(NetworkService.class).getStateA();
		// When the network service gives no file-system state, the lanladex check is skipped.
		if (svc != null && svc.isLanladexPath(getLocalPath())) {
			return new ValidationResult(MessageLevel.ERROR, Messages.getString("CreateSynchronizationDialog.OnLanladex"));
		} 
		if (! new File(getLocalPath()).exists()) {
			return new ValidationResult(MessageLevel.INFO, Messages.getString("SynchronizeLanladexFolderFacade.doesNotExist", new File(getLocalPath()).getName()));
		} else {
			// File.list returns null when the path is not a directory or cannot be read, so such a
			// path passes without a warning.
			String[] list = new File(getLocalPath()).list();
			if (list != null && list.length > 0) {
				return new ValidationResult(MessageLevel.WARNING, Messages.getString("DumpLanladexFolderFacade.Overwrite"));
			}
		}
		return null;
	}

}
