/*
 * Footer for the export-folder dialog. It gates its details on the facade's local path and
 * validation result: a non-empty path that passes, or a non-error result while the base footer
 * also agrees. After the base action runs, onAction shows a notice with an internal link to the
 * export overview. The text names the source when sourceName is non-null, and the link's listener
 * opens the overview on the same shell.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

class DumpLanladexFolderButtons extends Footer {
	final DumpLanladexFolderFacade facade;

	DumpLanladexFolderButtons(DumpLanladexFolderFacade facade, String okButton,
			String cancelButton, String helpLabel) {
		super(okButton, cancelButton, helpLabel);
		this.facade = facade;
	}

	@Override
	public boolean isDetailsShown() {
		if (! StringUtil.isEmpty(facade.getLocalPath())) {
			if (facade.validate() == null) {
				// A null result means no warning or error, so the details are shown regardless of
				// the base footer.
				return true;
			} else if (facade.validate().getType() != MessageLevel.ERROR && super.isDetailsShown()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onAction() throws UserException {
		super.onAction();
		DialogPresenter presenter = FacadeApplication.getRootApp();
		BrowserContext browser = presenter.getBrowserContext().getViewManager().getActiveContext();
		Control control = ((ShellView) browser.getListener()).getControl();
		// The view's control may be a Shell itself or a widget inside one, so the shell is
		// resolved either way.
		Shell shell = control instanceof Shell ? (Shell) control : control.getShell();
		presenter.showLinkWithListener(shell, Messages.getString("DumpLanladexFolderFacade.AddedTitle"), 
				facade.sourceName != null ?Messages.getString("DumpLanladexFolderFacade.AddedText", facade.sourceName, Messages.createLink(LinkTarget.INTERNAL, "exportOverview"))
						: Messages.getString("DumpLanladexFolderFacade.AddedText.everything", Messages.createLink(LinkTarget.INTERNAL, "exportOverview")),  
						new DumpOverviewOpener(this, presenter, shell, browser), ButtonStyles.exportFilesHelpUrl());
	}
}
