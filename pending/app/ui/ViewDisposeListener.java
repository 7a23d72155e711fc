package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ViewDisposeListener implements DisposeListener {

    final ShowDialogAndMessageTask view;

    ViewDisposeListener(ShowDialogAndMessageTask task) {
        view = task;
    }

    @Override
    public void widgetDisposed(DisposeEvent event) {
        // Clears the owner's progress reference once the view is gone.
        view.owner.progress = null;
    }
}
