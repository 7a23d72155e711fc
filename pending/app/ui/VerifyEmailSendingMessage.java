package app.ui;

/**
 * This message is shown while the email is being sent. It has no detail text.
 */
class VerifyEmailSendingMessage extends ClickAction {

	final VerifyEmailMessageManager handler;

	VerifyEmailSendingMessage(VerifyEmailMessageManager outer, String title,
			boolean b, ImageLoader2 imgSource, ImageLoader2 closeIconImg) {
		super(title, b, imgSource, closeIconImg);
		handler = outer;
	}

	public String getDetail() {
		return null;
	}

}
