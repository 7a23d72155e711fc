package app.ui;

import org.eclipse.swt.widgets.Control;

/**
 * Forwards refresh requests from background loading to the dialog; errors and completion are ignored.
 */
class FilePropertiesListener implements ProgressObserver {


    final FilePropertiesDialog dialog;



    FilePropertiesListener(FilePropertiesDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void onRefresh() {
        // Called off the UI thread, so the refresh is scheduled rather than run here.
        dialog.scheduleRefresh();
    }
    
    
    @Override
    public void onError(UserException error) {
    }


    @Override
    public void onFinished() {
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
