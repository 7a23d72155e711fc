package app.ui;

/**
 * Persistent footer labelled for trying again.
 */
public class RetryFooter extends Footer {

    /**
     * Create a simple status footer with the given title and a suffix.
     */
    public RetryFooter(String title, String message, String link) {
        super(title, message, link);
    }

	public boolean isPersistent() {
        return true;
    }

	public String getLabel() {
        return Messages.getString("AgainFooterFacade.msg");
    }
}
