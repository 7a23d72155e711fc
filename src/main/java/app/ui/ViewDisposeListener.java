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
        // Clears the owner's feedback window reference once the window is gone.
        view.owner.feedbackWindow = null;
    }
}
