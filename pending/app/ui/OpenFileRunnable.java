package app.ui;

/**
 * Opens the login password dialog for the item under the owner's shell, then runs its third
 * choice.
 */
class OpenFileRunnable implements Runnable {

    final LoginOptions item;

    final FileShareAction owner;

    OpenFileRunnable(FileShareAction owner, LoginOptions item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        LoginPasswordDialog dialog = new LoginPasswordDialog(owner.getShellFor(null), item);
        dialog.open();
        dialog.onThirdChoice();
    }
}
