/*
 * Drives the crash dialog. It wraps a LinkedRuntimeException in a CrashReport, serves that
 * report's title and message along with localized labels, and holds the email the user types.
 * submitReport sends the report through a CrashReporter, marks it submitted and saves whether the
 * user chose to share an email. resendReport later sends a short ClientInfo record carrying the
 * user id and that submitted flag.
 */
package app.ui;

import java.io.IOException;

public class ErrorDialogFacade {

	private final CrashReport dialog;

	private UserSettings account;

	private String email = "";

	private boolean submitted;

	private final Connection context;

	public ErrorDialogFacade(Connection context, LinkedRuntimeException linkedRuntimeException) {
		this.dialog = new CrashReport(linkedRuntimeException, (byte) 50);
		this.submitted = false;
		this.context = context;

		// Any failure to load the settings leaves account null, which disables reporting and skips
		// the preference save in submitReport.
		try {
			account = UserSession3.currentSettings();
		} catch (Throwable t) {
			email = "";
		}
	}

	public String getTitle() {
		return dialog.getTitle();
	}

	public boolean isReportingEnabled() {
		return account != null && account.getPreferences().isSendAllowed();
	}

	public String getReportLabel() {
		return Messages.getString("ErrorDialogFacade.4");
	}

	public String getSupportText() {
		return Messages.getString("ErrorDialogFacade.5") + " "
				+ Messages.getString("ErrorDialogFacade.6");
	}

	public String getFooterText() {
		return Messages.getString("ErrorDialogFacade.9");
	}

	public String getMessageText() {
		return dialog.getMessage();
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = (email == null) ? "" : email;
	}

	public boolean hasValidEmail() {
		return Formatter.isValidEmail(email);
	}

	public DeviceField getEmailForm() {
		return new DeviceField(Messages.getString("ErrorDialogFacade.10"), Messages
				.getString("ErrorDialogFacade.11"), getEmail());
	}

	public void submitReport(String report, boolean addMail) {

		// User text and a contact email are attached only when there is text or the user chose to
		// add the mail; otherwise the report goes out without them.
		if (report != null || addMail) {
			// Null when the user declines, so no address is attached.
			String mailAddress = addMail ? getEmail() : null;

			dialog.setUserMessage(report, mailAddress);

			dialog.setContactEmail(mailAddress);

		}
		CrashReporter crashReporter = new CrashReporter(context);
		crashReporter.send(dialog);

		// Set before the preferences are saved, so resendReport reports true even if saving fails.
		submitted = true;

		if (account != null) {

			// Save failures are swallowed, because the report has already been sent by this point.
			try {
				// The user's mail choice becomes the stored send-allowed preference, which
				// isReportingEnabled reads the next time.
				account.getPreferences().setSendAllowed(addMail);
				account.exportTo(Session2.getCurrent().getNodeSpace().getFilter());
			} catch (ContentException exception) {
			} catch (NotLoggedInException exception) {
			} catch (IOException exception) {
			}
		}
	}

	public void resendReport() {
		dispatchReport(submitted, true);
	}

	private void dispatchReport(boolean submitted, boolean success) {
		long userId = currentUserId();
		ClientInfo payload = new ClientInfo(userId, submitted, success);
		ReportDispatcher dispatcher = new ReportDispatcher(context);
		dispatcher.sendAbstractReport(null, payload);
	}

	/**
	 * Returns the current user id, or the fallback key's id if not logged in.
	 */
	private long currentUserId() {
		try {
			return Session2.getCurrent().getNodeSpace().getUserId().toLong();
		} catch (NotLoggedInException exception) {
			return ElementKey.TWO_MINUS_SEVEN_ELEVEN.toLong();
		}
	}

	public Footer createCloseAction() {
		return new Footer(Messages.getString("ErrorDialogFacade.2"), Messages
				.getString("ErrorDialogFacade.3"));
	}
}
