/*
 * Presents a UserException as an info dialog. Title and message come from the error, except that a
 * fixed concurrent-modification message is used when the error has a special cause. The footer is
 * an ErrorReportAction that reads hasDetails and the error back from this facade, and createDetail
 * and createLogPanel build the report and proxy-settings facades on demand.
 */
package app.ui;

public class InfoErrorFacade extends DialogBase {

	final UserException error;

	public InfoErrorFacade(UserException error) {
		// No footer is passed here; createFooter supplies it.
		super(null);
		this.error = error;
		this.error.printStackTrace();
	}

	@Override
	public String getTitle() {
		return (this.error.getTitle() == null) ? "" : this.error.getTitle();
	}

	public String getErrorMessage() {
		if (error.hasSpecialCause()) {

			return Messages.getString("FeedbackFacade.ConcurrentModificationMessage",
					ButtonStyles.concurrentModificationUrl());
		} else {
			return this.error.getMessage();
		}
	}

	@Override
	public ActionItem getHeader() {
		return null;
	}

	public boolean hasDetails() {
		return error.getFeedbackCause() != null;
	}

	@Override
	public Footer createFooter() {
		return new ErrorReportAction(this, Messages.getString("InfoErrorFacade.Ok"), null, null);
	}

	public void setError(UserException error) {
		// Later errors are attached to the first one rather than replacing it, and then the view
		// is refreshed.
		this.error.addSubException(error);
		scheduleUpdate();
	}

	public ReportErrorFacade createDetail() {
		return new ReportErrorFacade(error, Network.getInstance());
	}

	public UserException getError() {
		return error;
	}

	public InternetProxyPropertiesFacade createLogPanel() {
		ProxySettings settings = new ProxySettings(AppManager.getApplicationInfo());
		return new InternetProxyPropertiesFacade(settings, error.getFeedbackCause());
	}

	public void ignoreError(boolean ignoreError) {
		if (ignoreError) {
			error.ignore();
		}
	}
}
