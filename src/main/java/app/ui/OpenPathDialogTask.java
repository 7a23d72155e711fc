/*
 * Shows the login dialog held in DialogManager.feedbackWindow for a given path. When none exists
 * or the old one was disposed, it builds a new LoginFacade and LoginDialog, initialises the model,
 * attaches a DisposeResetListener and opens the dialog. Otherwise it sets the existing dialog's
 * user name to the path and gives that dialog focus.
 */
package app.ui;

class OpenPathDialogTask implements Runnable {
    final String path;

    final LoginService callback;

    OpenPathDialogTask(DialogManager owner, String path,
            LoginService callback) {
        super();

        this.owner = owner;
        this.path = path;
        this.callback = callback;
    }

    public void run() {
        if (owner.feedbackWindow == null || owner.feedbackWindow.isDisposed()) {
            LoginFacade model = new LoginFacade(owner, owner.appInfo, path, callback);
            owner.feedbackWindow = new LoginDialog(model);
            model.init();
            owner.feedbackWindow.addDisposeListener(new DisposeResetListener(this));
            owner.feedbackWindow.open();
        } else {
            LoginFacade store = (LoginFacade) owner.feedbackWindow.getModel();
            store.setUserName(path);
            owner.feedbackWindow.grabFocus();
        }
    }

    final DialogManager owner;
}
