/*
 * A menu action that sends a prepared mail either through the key ring's refresh request or by
 * showing a mailto link. setupEmail must run first, since it sets the label, recipient, subject,
 * body and mode. The callback methods report success or failure against the stored address.
 */
package app.ui;

public class SendEmailAction extends MenuAction implements RefreshCallback2 {

	private String email;

	private String subject;

	private String body;

	/** Whether the mail is sent through the server instead of a mail program. */
	private boolean direct;

	public MenuAction setupEmail(final BrowserContext parent, final ViewContext t,
			final String email, final String subject, final String body,
			final boolean direct) {
		// The label follows the mode, so the two entries built by AdminSendEmailAction can be told
		// apart.
		super.init(parent, direct ? "Send through server" : "Open in email program", t);
		this.email = email;
		this.subject = subject;
		this.body = body;
		this.direct = direct;
		return this;
	}

	@Override
	protected void performAction(final FileSelection object, final int mode) {

		if (direct) {
			// This object is passed as the callback, so refresh, onFailure or onError report the
			// outcome. The 4 is passed through as given.
			getWorkbench().getKeyRing().sendRefresh(
					this,
					email,
					subject,
					body,
					4,
					getSession().getNodeSpace().getFilter());
		} else {
			// Subject and body are concatenated without URL encoding. Only escapeMailto's optional
			// pass changes the text.
			final String tmp = "mailto:" + email + "?subject=" + subject
					+ "&body=";
			showMessage(getDisplay(), escapeMailto(tmp + body), false);
		}
	}

	/**
	 * Escapes line breaks and quotes in the mailto link when the escape mode
	 * is 0.
	 */
	private static String escapeMailto(String body) {
		int mode = FacadeApplication.getService(Preferences.class)
				.getLevel();
		// At level 0, each newline becomes %0A and each double quote becomes %22; for example, a,
		// newline, b becomes a%0Ab. Any other level returns the link unchanged.
		if (mode == 0) {
			body = body.replace("\n", "%0A").replace("\"", "%22");
		}
		return body;
	}

	@Override
	public void refresh() {
		FacadeApplication.getRootApp().showMessage(getShell(),
				Messages.getString("Error.MailtoAction.MailSent"),
				Messages.getString("Error.MailtoAction.SentSuccessfully", email));
	}

	@Override
	public void onFailure(final ChainedIOException e) {
		reportError(new UserException(Messages.getString("Error.MailtoAction.SentEmail", email)));
	}

	@Override
	public void onError(final SerializableException e) {
		e.printStackTrace();
		reportError(new UserException(Messages.getString("Error.MailtoAction.SentEmail", email)));
	}
}
