package app.ui;

/**
 * Thrown when a file-system integration cannot start because its driver must first be installed
 * or updated, or because the installed setup is broken.
 */
public class SetupRequiredException extends Exception {
    private final boolean update;
    private final boolean setupBroken;

    public SetupRequiredException(String message, boolean update, boolean setupBroken) {
        super(message);
        this.update = update;
        this.setupBroken = setupBroken;
    }

    public boolean isUpdate() {
        return update;
    }

    public boolean isSetupBroken() {
        return setupBroken;
    }
}
