/*
 * Runnable queued after a data folder change that asks the application to close, passing true to
 * tryClose.
 */
package app.ui;

class RestartAction implements Runnable {
	
	final DataFolderPage page;

	RestartAction( DataFolderPage page ) {
		this.page = page;
	}

    @Override
    public void run() {
        FacadeApplication.tryClose( true );
    }

}
