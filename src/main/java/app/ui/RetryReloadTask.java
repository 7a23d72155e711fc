/*
 * Runnable that reloads the access dialog's entry table unless the dialog is disposed by the time
 * it runs.
 */
package app.ui;

class RetryReloadTask implements Runnable {
    final ManageFolderAccessDialog page;

    RetryReloadTask(ManageFolderAccessDialog page) {
        this.page = page;
    }

    @Override
    public void run() {
        if (!page.isDisposed()) {
            page.reloadEntryTable();
        }
    }
}
