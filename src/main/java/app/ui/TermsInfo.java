package app.ui;

/**
 * Whether the user has still to accept the current terms of service, as the account record's
 * flags tell. Accepting clears the flag and sends the account record to the service, as the
 * other account preference changes are sent.
 */
public class TermsInfo {

	private final UserSettings settings;
	private final GroupModel model;

	public TermsInfo(UserSettings settings, GroupModel model) {
		this.settings = settings;
		this.model = model;
	}

	/**
	 * Without an account record there is nothing to accept.
	 */
	public boolean needsAcceptance() {
		Account account = settings.getPreferences();
		return account != null && account.isTermsPending();
	}

	/**
	 * Accepts the terms and tells the callback once the service has the account record.
	 */
	public void submit(FinishCallback callback) {
		settings.getPreferences().setTermsPending(false);
		try {
			settings.exportTo(model.getFilter());
		} catch (ChainedIOException e) {
			throw new ContentException(e);
		}
		callback.onFinished();
	}
}
