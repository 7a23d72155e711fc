package app.ui;

/**
 * First page of the password recovery wizard: the user name and the email address the recovery
 * is asked for.
 */
public class RecoveryDetailsBinding extends PaneBinding {

    private final String userName;
    private String name;
    private String email = "";

    public RecoveryDetailsBinding(String userName) {
        this.userName = userName == null ? "" : userName;
        this.name = this.userName;
    }

    /** The user name the page starts with. */
    public String getUserName() {
        return userName;
    }

    /** The name and email as the user typed them. */
    public RecoveryDetailsBinding getRecoveryInfo() {
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public boolean isBackEnabled() {
        return false;
    }
}
