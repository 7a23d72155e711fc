/*
 * Banner shown while the verification email is being sent; it has no detail text.
 */
package app.ui;

class VerifyEmailSendingMessage extends ErrorDetail2 {

	final VerifyEmailMessageManager handler;

	VerifyEmailSendingMessage(VerifyEmailMessageManager outer, String title,
			boolean b, ResourceIcon imgSource, ResourceIcon closeIconImg) {
		super(title, b, imgSource, closeIconImg);
		handler = outer;
	}

	public String getDetail() {
		return null;
	}

}
