/*
 * Banner message whose verify-email link starts the send and whose close action dismisses the
 * banner.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

class VerifyEmailRemoveMessage extends ErrorDetail2 {

	final VerifyEmailMessageManager handler;

	VerifyEmailRemoveMessage(VerifyEmailMessageManager outer, String title,
			boolean noIdea, ResourceIcon imgSource,
			ResourceIcon closeIconImg) {
		super(title, noIdea, imgSource, closeIconImg);
		handler = outer;
	}

	public void setHint(String hint) {
		if("verify-email".equals(hint)){
			handler.sendVerifyEmail();
		}
	}

	public String getDetail() {
		return Messages.getString("VerifyEmailViewMessageFactory.verifyEmail.remove");		
	}

	/**
	 * Clearing the message and disabling the setting makes the next getMessage return null.
	 */
	public void showDialog(Shell shell) {
		handler.currentMessage = null;
		handler.session.getDialogSettings().setEnabled(false);
		handler.refreshViews();
	}

}
