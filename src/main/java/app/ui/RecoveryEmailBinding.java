package app.ui;

/**
 * Last page of the password recovery wizard, shown once the recovery mail has been requested.
 */
public class RecoveryEmailBinding extends PaneBinding {

    @Override
    public boolean isLastPage() {
        return true;
    }

    @Override
    public boolean isBackEnabled() {
        return false;
    }
}
