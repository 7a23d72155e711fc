package app.ui;

/**
 * Password recovery wizard: page 0 takes the user name and email, leaving it requests the
 * recovery mail, and page 1 tells the user to check the mail.
 */
public class PasswordRecoveryWizard extends PageFacade {

    private final RecoveryDetailsBinding details;
    private final RecoveryEmailBinding emailBinding = new RecoveryEmailBinding();

    public PasswordRecoveryWizard(String userName) {
        this(new RecoveryDetailsBinding(userName));
    }

    private PasswordRecoveryWizard(RecoveryDetailsBinding details) {
        super(details);
        this.details = details;
    }

    public RecoveryEmailBinding getEmailBinding() {
        return emailBinding;
    }

    /**
     * Asks the service for the recovery mail.
     *
     * @return the names of the users the mail was sent for
     */
    public String requestRecovery() {
        return new PasswordRecovery().recoverPassword(details.getName(), details.getEmail());
    }

    @Override
    public String getTitle() {
        return Messages.getString("PasswordRecovery.title");
    }

    @Override
    protected ActionItem createWizardHeader() {
        return new ActionItem(Messages.getString("PasswordRecovery.header"));
    }

    @Override
    public Footer createFooter() {
        return new WizardModel<PasswordRecoveryWizard>(this) {
            @Override
            public void back() throws UserException {
                getWizard().getNavigator().goToPage(0);
            }

            /** Page 0 goes on to page 1; page 1 ends the wizard. */
            @Override
            public boolean next() throws UserException {
                if (getWizard().getNavigator().getCurrentIndex() == 0) {
                    getWizard().getNavigator().goToPage(1);
                    return false;
                }
                return true;
            }

            @Override
            public boolean isBackHidden() {
                return true;
            }
        };
    }
}
