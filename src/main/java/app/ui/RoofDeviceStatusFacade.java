/*
 * Tracks the base node of the browser selection and, for a NAS device, supplies a status text and
 * the login dialog or NAS view to open. Selection changes are deferred by 50 ms through the SWT
 * display and then handled by DeviceStatusRefresher, which calls setDevice. setDevice moves this
 * object's change listener to the new node and schedules an update, as do GENERAL events from the
 * device.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

public class RoofDeviceStatusFacade extends RefreshController<RefreshListener2> implements ListEventListener,
		FileEventListener {

	final BrowserContext context;

	private volatile FileNode3 device;
	private volatile boolean visible;

	public RoofDeviceStatusFacade(BrowserContext context) {
		this.context = context;
		SelectionManager selectionManager = context.getBrowserState().getSelectionManager();
		selectionManager.addListener(this);
		setDevice(selectionManager.getSelection2().getBaseNode());
	}

	public boolean isVisible() {
		return visible;
	}

	public String getText() {
		// Order matters: a device that needs login gets the configure text before the offline
		// check, an unreachable NAS then gets the offline text, and only an unclaimed reachable
		// one gets the add text; anything else, including no device, gives an empty string.
		if (isConfigurable()) {
			return Messages.getString("RoofDeviceStatusFacade.configure");
		} else if (device instanceof NasDevice && !((NasDevice) device).isRemotelyAvailable()) {
			return Messages.getString("RoofDeviceStatusFacade.offlineDevice");
		} else if (isAddable()) {
			return Messages.getString("RoofDeviceStatusFacade.addDevice");
		} else {
			return "";
		}
	}

	final void setDevice(FileNode3 device) {
		if (this.device != null) {
			this.device.removeChangeListener(this);
		}
		this.device = device;
		// Only a NAS device is listened to and made visible; null or any other node hides the
		// status.
		if (this.device == null || !(device instanceof NasDevice)) {
			visible = false;
		} else {
			visible = true;
			this.device.addChangeListener(this);
		}
		scheduleUpdate();
	}

	@Override
	public void onItemChanged(AbstractFileItem2 item, Category category, Object data) {
	}

	@Override
	public void setEnabled(boolean enabled) {
	}

	/**
	 * Field initializers run before the constructor body, so this task exists before the
	 * constructor registers for selection changes.
	 */
	private final Runnable refreshTask = new DeviceStatusRefresher(this);

	@Override
	public void onSelectionChanged(FileSelection oldSel, FileSelection newSel) {
		RefreshListener2 listener = getListener();
		if (listener != null && !listener.getControl().isDisposed()) {
			listener.getControl().getDisplay().timerExec(50, refreshTask);
		}
	}

	@Override
	public void onFileEvent(FileNode3 node, Category category, Object data) {
		if (category == Category.GENERAL) {
			scheduleUpdate();
		}
	}

	@Override
	public void onGroupChanged(FolderItem2 group, Category category, Object data) {
	}

	public boolean isConfigurable() {
		return DeviceLoginAction.isNasLoginRequired(device);
	}

	public boolean isAddable() {
		return !(DeviceLoginAction.isNasLoginRequired(device)) && device instanceof NasDevice 
				&&((NasDevice)device).isRemotelyAvailable() && !((NasDevice) device).isClaimed();
	}

	public void openLoginPage() throws UserException {
		NasDevice nasDevice = ((NasDevice) device);
		DeviceLoginAction devLogin = (DeviceLoginAction) new DeviceLoginAction().bindContext(context, null);
		devLogin.openLoginDialog(nasDevice);
	}
	
	public void showContextMenu(final Shell parentShell) {
		NasDevice nasDevice = ((NasDevice) device);
		FacadeApplication.getRootApp().showNas(parentShell, nasDevice);
	}
}
