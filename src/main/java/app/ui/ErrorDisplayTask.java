/*
 * Runnable that shows a stored UserException through the access dialog's showError, so an error
 * found elsewhere can be shown whenever the task runs.
 */
package app.ui;

// used to show errors
class ErrorDisplayTask implements Runnable {
    final UserException result;
    final ManageFolderAccessDialog page;

    ErrorDisplayTask(ManageFolderAccessDialog page, UserException result) {
        this.page = page;
        this.result = result;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        page.showError(result);
    }
}
