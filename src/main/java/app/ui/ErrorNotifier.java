/*
 * Defers showing a UserException until the runnable is executed, so the error can be handed to
 * whichever thread runs it, and then passes it to the owning dialog's showError.
 */
package app.ui;

class ErrorNotifier implements Runnable {

    final UserException error;
    final FileSelectionDialog owner;

    ErrorNotifier(FileSelectionDialog owner, UserException error) {
        this.owner = owner;
        this.error = error;
    }


    @Override
    public void run() {
        owner.showError(error);
    }
}
