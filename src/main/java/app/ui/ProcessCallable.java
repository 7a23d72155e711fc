package app.ui;

import java.util.concurrent.Callable;

class ProcessCallable implements Callable<Object> {
    final ManageFolderAccessDialog panel;

    ProcessCallable(ManageFolderAccessDialog panel) {
        this.panel = panel;
    }

    @Override
    public Object call() throws UserException {
        // Runs the model's processing and returns no result; a failure propagates as
        // UserException.
        panel.getModel().process();
        return null;
    }
}
