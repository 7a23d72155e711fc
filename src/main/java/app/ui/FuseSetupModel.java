/*
 * Model for a setup dialog that takes its texts from the message bundle and hands installation and
 * the total work count to the given UploadRequest.
 */
package app.ui;

public class FuseSetupModel extends DialogBase {

	private UploadRequest installer;

	public FuseSetupModel(UploadRequest installer) {
		super(new Footer(DialogMessages.getTextFour(), DialogMessages.getTextOne()));
		this.installer = installer;
	}

	@Override
	public String getTitle() {
		return Messages.getString("MacFuseSetupFacade.title");
	}

	public String getMessage() {
		return Messages.getString("MacFuseSetupFacade.message");
	}

	@Override
	public ActionItem getHeader() {
		return new ActionItem(Messages.getString("MacFuseSetupFacade.header1"), Messages.getString("MacFuseSetupFacade.header2"));
	}

	public void cleanup() {

	}

	/**
	 * Passes the monitor through unchanged; install does nothing else.
	 */
	public void install(CancellableMonitor cancellableMonitor) {
		this.installer.startInstallation(cancellableMonitor);
	}

	public long getTotalWork() {
		return this.installer.getTotalWork();
	}
}
