/*
 * Opens a login password dialog for a view event under the shell from getShellFor(null), and calls
 * onThirdChoice once open returns.
 */
package app.ui;

class OpenFileRunnable implements Runnable {

    final ViewEvent item;

    final DialogManager owner;

    OpenFileRunnable(DialogManager owner, ViewEvent item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        LoginPasswordDialog dialog = new LoginPasswordDialog(owner.getShellFor(null), item);
        // Registered before open, so the event's waiter is released however the dialog's shell
        // ends up disposed.
        dialog.getShell().addDisposeListener(e -> item.getWaiter().release());
        dialog.open();
        dialog.onThirdChoice();
    }
}
