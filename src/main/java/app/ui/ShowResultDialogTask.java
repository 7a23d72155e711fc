/*
 * Runnable that opens the connection help dialog on the owner pane's shell and stores the dialog's
 * result in the shared one-element array for the waiting handler. It writes 0 first, so the caller
 * receives 0 when the pane's control is already disposed and no dialog is shown.
 */
package app.ui;

class ShowResultDialogTask implements Runnable {
    final Integer[] results;
    final ConnectionHelpPage request;
    final DiscoveryProgressPane owner;

    ShowResultDialogTask(final DiscoveryProgressPane discoveryProgressPane,
            final Integer[] result, final ConnectionHelpPage model) {
        owner = discoveryProgressPane;
        results = result;
        request = model;
    }

    @Override
    public void run() {
        results[0] = 0;
        if (!owner.getControl().isDisposed()) {
            DeviceHelpDialog dialog = new DeviceHelpDialog(owner.getControl().getShell(), request);
            dialog.open();
            dialog.onThirdChoice();
            results[0] = dialog.getResult();
        }
    }
}
