/*
 * Calls the dialog's refresh when run; refresh2 posts it asynchronously.
 */
package app.ui;

class RefreshRunnable2 implements Runnable {

    final FilePropertiesDialog dialog;
    
    RefreshRunnable2(FilePropertiesDialog dialog) { this.dialog = dialog; }
    @Override
    public void run() { dialog.refresh(); }

}
