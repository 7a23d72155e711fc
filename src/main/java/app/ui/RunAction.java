package app.ui;

/**
* Invoke the action of the associated message.
*/
class RunAction implements Runnable {

    final ConfirmDialog dialog;

    RunAction(ConfirmDialog confirmDialog) {
        dialog = confirmDialog;
    }

    @Override
    public void run() {
        // Runs on the thread that asyncExec uses, with the dialog's item as the target.
        dialog.handler.handleAction(dialog.item);
    }
}
