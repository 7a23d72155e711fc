/*
 * Supplies the text for the dialog shown when a CacheFullException occurs. The footer button and
 * header title come from message keys, the header subtitle embeds the exception's maximum size as
 * formatted by Formatter.formatSize, and getText passes the exception's own message through.
 */
package app.ui;

/**
 * Dialog shown to user when the cache is full.
 * 
 * 
 */
public class CacheFullFeedbackFacade extends DialogBase {

	private CacheFullException feedback;

	private UserSession2 session;

	public CacheFullFeedbackFacade(UserSession2 session, CacheFullException feedback) {
		super(new Footer(Messages.getString("CacheFullFeedbackFacade.Button"), DialogMessages
				.getTextOne(), null));

		this.feedback = feedback;
		this.session = session;
	}

	@Override
	public ActionItem getHeader() {
		return new ActionItem(Messages.getString("CacheFullFeedbackFacade.Header.Title"),
				Messages.getString("CacheFullFeedbackFacade.Header.Subtitle", Formatter
						.formatSize(feedback.getMaxSize())));
	}

	@Override
	public String getTitle() {
		return Messages.getString("CacheFullFeedbackFacade.Title");
	}

	public UserSession2 getSession() {
		return session;
	}

	public String getText() {
		return feedback.getMessage();
	}
}
