/*
 * Opens an UpdaterDialog for the given update progress on the controller's display, and does
 * nothing once that display is disposed.
 */
package app.ui;

class OpenUpdateDialogTask implements Runnable {
    final UpdateProgress updateTask;

    OpenUpdateDialogTask(UpdateWindowController owner, UpdateProgress updateTask) {
        super();

        this.owner = owner;
        this.updateTask = updateTask;
    }

    public void run() {
        if (!owner.display.isDisposed()) {
            new UpdaterDialog(owner.display, updateTask).open();
        }
    }

    final UpdateWindowController owner;
}
