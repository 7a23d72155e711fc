/*
 * Runnable that opens the device credentials dialog on the owner pane's shell, calls onThirdChoice
 * once open returns, and writes the dialog's result into the first slot of the shared array for
 * the waiting handler. It writes that slot only after both dialog calls return.
 */
package app.ui;

class ShowWizardDialogTask implements Runnable {
    final DeviceCredentialsFacade request;
    final Integer[] results;
    final DiscoveryProgressPane owner;

    ShowWizardDialogTask(final DiscoveryProgressPane discoveryProgressPane,
            final DeviceCredentialsFacade facade, final Integer[] result) {
        owner = discoveryProgressPane;
        request = facade;
        results = result;
    }

    @Override
    public void run() {
        DeviceCredentialsDialog dialog = new DeviceCredentialsDialog(owner.getControl().getShell(), request);
        dialog.open();
        dialog.onThirdChoice();
        results[0] = dialog.getResult();
    }
}
