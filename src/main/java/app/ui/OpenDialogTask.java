/*
 * Runnable that calls the root app's showBuyTrade on the given control. It passes a facade built
 * from the drop target's workspace and false as the last argument.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;

class OpenDialogTask implements Runnable {
    final DropPosition host;
    final Control control;

    OpenDialogTask(DropPosition host, Control control) {
        this.host = host;
        this.control = control;
    }

    @Override
    public void run() {
        FacadeApplication.getRootApp().showBuyTrade(control,
                new BuyTradeFacade(host.getWorkspace()), false);
    }
}
