package app.ui;

/**
 * Handles the copy started by CreateFolderAction3: events for single items are ignored, and
 * completion queues a ViewUpdateTask through FacadeApplication.asyncExec.
 */
class CreateFolderListener implements ResultHandler {
    final CreateFolderAction3 action;

    CreateFolderListener(CreateFolderAction3 action) {
        this.action = action;
    }

    @Override
    public void handleEvent(Transaction tx, ServiceException ex) {
    }

    @Override
    public void handleCompletion(Transaction tx) {
        FacadeApplication.asyncExec(new ViewUpdateTask(this));
    }
}
