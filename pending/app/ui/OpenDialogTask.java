package app.ui;

import org.eclipse.swt.widgets.Control;

/**
 * Opens a BuyTradeFacade dialog for the host workspace, anchored to control.
 */
class OpenDialogTask implements Runnable {
    final ActionFacade host;
    final Control control;

    OpenDialogTask(ActionFacade host, Control control) {
        this.host = host;
        this.control = control;
    }

    @Override
    public void run() {
        FacadeApplication.getRootApp().showDialog(control,
                new BuyTradeFacade(host.getWorkspace()), false);
    }
}
