package app.ui;

import org.eclipse.swt.widgets.Control;

/**
 * Forwards refresh requests from background loading to the dialog; errors and idle are ignored.
 */
class FilePropertiesListener implements ProgressListener4 {


    final FilePropertiesDialog dialog;



    FilePropertiesListener(FilePropertiesDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void onRefreshRequest() {
        // Called off the UI thread, so the refresh is scheduled rather than run here.
        dialog.scheduleRefresh();
    }
    
    
    @Override
    public void onError(UserException error) {
    }


    @Override
    public void onIdle() {
    }


	@Override
	public Control getControl() {
		return this.dialog.getControl();
	}


	@Override
	public boolean isDisposed() {
		return this.dialog.isDisposed();
	}

}
