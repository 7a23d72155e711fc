/*
 * Runnable that wraps a stored InterruptedException in a UserException and shows it through the
 * access dialog's showError when run.
 */
package app.ui;

class InterruptDisplayTask implements Runnable {

    final InterruptedException exception;
    final ManageFolderAccessDialog page;

    InterruptDisplayTask(ManageFolderAccessDialog page, InterruptedException exception) {
        this.page = page;
        this.exception = exception;
    }

    @Override
    public void run() {
        page.showError(new UserException(exception));
    }
}
