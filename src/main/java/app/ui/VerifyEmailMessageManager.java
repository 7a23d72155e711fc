/*
 * Keeps the single email-verification banner and switches it between three messages: a prompt with
 * a verify link, a sending notice and a sent notice. getMessage builds the prompt lazily, and
 * sendVerifyEmail shows the sending notice and requests the email with this manager as callback.
 * setLabel then shows the sent notice, and each change calls refreshViews. The session's dialog
 * setting gates the prompt, and sendPending lets a re-enabled setting bring it back.
 */
package app.ui;

import java.util.ArrayList;

/**
 * Manages the messages related to email verification.
 */
public class VerifyEmailMessageManager implements Callback3, LabelHandler {

	final UserSettings session;
	ErrorDetail2 currentMessage = null;
	
	public VerifyEmailMessageManager(UserSettings session) {

		this.session = session;
		session.addListener(this);
	}

	/**
	 * Returns null while the account flag hides the banner. After a send, the sending or sent
	 * notice stays until the dialog setting is enabled again; the prompt is then rebuilt and
	 * sendPending cleared.
	 */
	ErrorDetail2 getMessage(){
		if (isHidden()){
			return null;
		}else{
			if (currentMessage == null){
				currentMessage = createVerifyMessage();
			}else{
				if (sendPending && session.getDialogSettings().isEnabled()){
					currentMessage = createVerifyMessage();
					sendPending = false;
				}
			}
			return currentMessage;
		}
	}
	
	private final boolean isHidden(){
		Account codm = getAccountState();
		return codm == null? false : codm.isFlagSet32();
	}
	
	private final Account getAccountState(){
		return session.getPreferences();
	}
	
	private final ErrorDetail2 createVerifyMessage() {
		// Returns null while the setting is disabled, so getMessage tries again on each call.
		if(!session.getDialogSettings().isEnabled()) {
			return null;
		}
		return new VerifyEmailRemoveMessage(this, Messages.markExternalLinks(
				Messages.getString("VerifyEmailViewMessageFactory.verifyEmail",
						Messages.createLink(LinkTarget.COMMAND, "verify-email") //$NON-NLS-1$
										)), true, new ResourceIcon("dialog/mail.png"), new ResourceIcon("dialog/mail.png")); //$NON-NLS-1$ //$NON-NLS-2$
	}
	final void sendVerifyEmail(){
		currentMessage = createSendingMessage();
		// Disabling the setting keeps getMessage from replacing the sending notice with the
		// prompt.
		session.getDialogSettings().setEnabled(false);
		refreshViews();
		try{
			FacadeApplication.getRootApp().getContext().sendVerifyEmail(this);
		}catch(NotLoggedInException e){
			throw new RuntimeException("A user should be loggedin in order to click the verify email link");
		}
	}
	
	private final ErrorDetail2 createSendingMessage(){
		sendPending = true;
		return new VerifyEmailSendingMessage(this, Messages.markExternalLinks(
				Messages.getString("VerifyEmailViewMessageFactory.verifyEmail.sending")), true, new ResourceIcon("dialog/mail.png"), new ResourceIcon("dialog/mail.png")); //$NON-NLS-1$ //$NON-NLS-2$
	}
	private boolean sendPending = false;
	public void onError(SerializableException error) {
		
	}

	
	public void onFailure(ChainedIOException callbackId) {
		
	}

	public void setLabel(String label){
		currentMessage = createSentMessage(label);		
		refreshViews();
	}
	
	private final ErrorDetail2 createSentMessage(String email){
		return new VerifyEmailMessage(this, Messages.markExternalLinks(
				Messages.getString("VerifyEmailViewMessageFactory.verifyEmail.emailSend", email)), true, new ResourceIcon("dialog/mail.png"), new ResourceIcon("dialog/mail.png")); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	final void refreshViews(){
		ArrayList<BrowserContext> contexts = FacadeApplication.getRootApp().getContexts();
		if(contexts != null) {
            for(BrowserContext c: contexts) {
            	GroupTreeController gm = c.getViewManager();
                if (gm != null) {
                	FacadeApplication.asyncExec(new RefreshTask(this, gm));
                }
            }
        }
	}

	public void invoke(Account m) {
		refreshViews();		
	}
}
