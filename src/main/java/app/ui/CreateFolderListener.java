package app.ui;

class CreateFolderListener implements ResultHandler {
    final CreateFolderAction3 action;

    CreateFolderListener(CreateFolderAction3 folderActionModel2) {
        action = folderActionModel2;
    }

    @Override
    public void handleEvent(Transaction tx, ServiceException ex) {
    }

    @Override
    public void handleCompletion(Transaction tx) {
        FacadeApplication.asyncExec(new ViewUpdateTask(this));
    }
}
