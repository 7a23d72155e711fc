package app.ui;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Opens the dialog of a device that is not set up yet, over the main window, and refreshes the
 * devices section afterwards.
 */
class DeviceBalloonHandler implements Runnable {
	final RoofDevicesNode owner;
	final NasDevice device;

	DeviceBalloonHandler(RoofDevicesNode owner, NasDevice device) {
		this.owner = owner;
		this.device = device;
	}

	@Override
	public void run() {
		Shell shell = null;
		DialogPresenter presenter = FacadeApplication.getRootApp();
		if (presenter.getBrowserContext() != null) {
			Control control = ((ShellView) presenter.getBrowserContext().getListener()).getControl();
			shell = control instanceof Shell ? (Shell) control : control.getShell();
		}
		presenter.showNas(shell, device);
		owner.refresh();
	}
}
