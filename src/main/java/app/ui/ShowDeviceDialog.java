package app.ui;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

class ShowDeviceDialog implements Runnable  {
    final NasDevice device;
    final AddDeviceDialog dialog;

    ShowDeviceDialog(AddDeviceDialog dialog, NasDevice nasDevice) {
        this.dialog = dialog;
        this.device = nasDevice;
    }

    @Override
    public void run() {
        // Shell stays null when there is no root app or main window, and showNas is then
        // called with null.
        Shell shell = null;
        DialogPresenter presenter = FacadeApplication.getRootApp();
        if (presenter != null && presenter.getBrowserContext() != null) {
            // Assumes the browser context's listener is a ShellView; any other type fails the cast.
            Control control = ((ShellView)presenter.getBrowserContext().getListener()).getControl();
            if (control instanceof Shell) {
                shell = (Shell)control;
            } else {
                shell = control.getShell();
            }
        }
        // Looks up the root app again; if it is null this throws.
        FacadeApplication.getRootApp().showNas(shell, device);
    }
}
