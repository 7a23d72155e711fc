package app.ui;

/**
 * Footer of a wizard window: the back, next and cancel buttons, their labels and states, and the
 * index of the page to go to.
 */
public abstract class WizardModel<W extends PageFacade> extends Footer {

    private final W wizard;
    protected int pageIndex;

    protected WizardModel(W wizard) {
        this.wizard = wizard;
    }

    public W getWizard() {
        return wizard;
    }

    /** Goes to the previous page. */
    public abstract void back() throws InterruptedException, UserException;

    /**
     * Goes to the next page.
     *
     * @return true when the wizard is done and its window is to be closed
     */
    public abstract boolean next() throws InterruptedException, TaskAbortException, UserException;

    /** Called when the model's page has been entered; refreshes the buttons. */
    public void onEnter() throws UserException {
        fireChanged();
    }

    /** The back button applies by going back. */
    public void apply() throws InterruptedException, UserException {
        back();
    }

    /** Lets the window check the page before next runs. */
    public void beforeNext() throws InterruptedException, UserException {
        wizard.getNavigator().beforeNext();
    }

    /** True while the wizard takes input. */
    public boolean isActive() {
        return isEnabled();
    }

    public boolean isBackEnabled() {
        return !isBackHidden();
    }

    public boolean isBackHidden() {
        return false;
    }

    public boolean isBackVisible() {
        return !isBackHidden();
    }

    public boolean isNextEnabled() {
        return true;
    }

    public boolean isNextVisible() {
        return true;
    }

    public boolean isCloseVisible() {
        return true;
    }

    public String getBackLabel() {
        return DialogMessages.getTextFour();
    }

    /** The retry text, else the finish text, else the plain next label. */
    public String getNextLabel() {
        String text = getRetryText();
        if (text == null) {
            text = getFinishText();
        }
        return text != null ? text : DialogMessages.getTextThree();
    }

    public String getCancelLabel() {
        return Messages.getString("Invitable.Cancel");
    }

    /** @return the next button's label on a finishing page, or null */
    public String getFinishText() {
        return null;
    }

    /** @return the next button's label on a page that offers a retry, or null */
    public String getRetryText() {
        return null;
    }
}
