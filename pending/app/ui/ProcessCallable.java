package app.ui;

import java.util.concurrent.Callable;

class ProcessCallable implements Callable<Object> {
    final ManageFolderAccessDialog panel;

    ProcessCallable(ManageFolderAccessDialog panel) {
        this.panel = panel;
    }

    @Override
    public Object call() throws FeedbackException {
        // Runs the model's processing and returns no result; a failure propagates as
        // FeedbackException.
        panel.getModel().process();
        return null;
    }
}
