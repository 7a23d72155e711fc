/*
 * Details-panel properties for a NAS device. bindSelection takes the device from the single
 * selected node, or else from the base node, and returns itself, or null when neither is a
 * NasDevice. Every other getter reads that device, so binding must succeed first. Space values
 * come from the device's space info and are hidden when unknown, and the connection status
 * combines the connecting, connected and local flags. The address text is resolved asynchronously
 * once per instance, with DeviceAddressCallback notifying the caller's listener. The primary
 * command is a ConnectDeviceCommand only while the device is connected.
 */
package app.ui;

import java.net.InetSocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceDetails implements ItemProperties {

	static final Logger log = LoggerFactory.getLogger(DeviceDetails.class);

	private NasDevice device;
	/**
	 * Created by the first getAddressText call and kept for the life of the instance, so the
	 * lookup runs once per DeviceDetails.
	 */
	AsyncResult2<InetSocketAddress,Exception> addressLookup;

	protected NasDevice getDevice() {
		return device;
	}

	@Override
	public ItemProperties bindSelection(FileSelection selection) {
		// The single node is preferred; the base node is used only when the single node is not a
		// device.
		FileNode3 file = selection.getSingleNode();
		if (file instanceof NasDevice) {
			device = (NasDevice) file;
			return this;
		}

		RemoteNode base = selection.getBaseNode();
		if (base instanceof NasDevice) {
			device = (NasDevice) base;
			return this;
		}

		return null;
	}

	@Override
	public boolean isVisibleIn(TimeMachineFilter filter) {
		return false;
	}

	@Override
	public String getName(boolean compact) {
		return getDevice().getLabel();
	}

	@Override
	public boolean isRenamable() {
		return false;
	}

	@Override
	public ImageSource getIcon() {
		return null;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public String getTooltip() {
		return null;
	}

	@Override
	public String getHint() {
		return null;
	}

	@Override
	public String getType() {
		String name = getDevice().getProductName();
		// A missing product name becomes an empty string rather than null.
		return (name == null) ? "" : name;
	}

	@Override
	public String getVersion() {
		try {
			return getDevice().getGeneralInfo().getVersion();
		} catch (NullPointerException e) {
			return null;
		}
	}

	@Override
	public String getPrimaryLabel() {
		return Messages.getString("DetailsFacade.1.1");
	}

	@Override
	public String getPrimaryValue(GroupTreeController bc) {
		long quota = getDevice().getSpaceInfo().getTotalSpace();
		// Unknown totals give null, so the panel shows no value; for example, a total of 0 gives
		// null, while 1073741824 is formatted.
		return isKnownSpace(quota) ? Formatter.formatSize(quota) : null;
	}

	@Override
	public String getSecondaryLabel() {
		return Messages.getString("DetailsFacade.1.2");
	}

	@Override
	public String getSecondaryValue() {
		long free = getDevice().getSpaceInfo().getFreeSpace();
		return isKnownSpace(free) ? Formatter.formatSize(free) : null;
	}

	@Override
	public String getTertiaryLabel() {
		return Messages.getString("DetailsFacade.1.3");
	}

	@Override
	public Command3 getTertiaryCommand(BrowserContext bc) {
		return null;
	}

	@Override
	public String getTertiaryValue() {
		long used = getDevice().getSpaceInfo().getUsedSpace();
		return isKnownSpace(used) ? Formatter.formatSize(used) : null;
	}

	/**
	 * Treats 0 and exactly 20 × 1024^4 bytes as unknown. For example, 21990232555520 gives false,
	 * and 1073741824 gives true.
	 */
	private boolean isKnownSpace(long quota) {
		return quota != 0 && quota != 1024L*1024*1024*1024*20;
	}

	@Override
	public String getAuxText() {
		return null;
	}

	@Override
	public long getSizeBytes() {
		return 0;
	}

	@Override
	public String getModifiedValue(GroupTreeController gc) {
		return null;
	}

	@Override
	public String getSecondaryText(GroupTreeController gc) {
		return null;
	}

	@Override
	public int getStyle(GroupTreeController gc) {
		return 0;
	}

	@Override
	public String getSubtitle() {
		return null;
	}

	@Override
	public String getNote() {
		return null;
	}

	@Override
	public String getTertiaryText(GroupTreeController gc) {
		return null;
	}

	@Override
	public String getWarning() {
		return null;
	}

	@Override
	public String getSelectionLabel(FileSelection selection) {
		return null;
	}

	@Override
	public String getLocationLabel() {
		return null;
	}

	@Override
	public Command3 getPrimaryCommand() {
		return getDevice().isConnected() ? new ConnectDeviceCommand(this) : null;
	}

	@Override
	public Command3 getSecondaryCommand(BrowserContext context) {
		return null;
	}

	@Override
	public Command3 getDefaultCommand(BrowserContext context) {
		return null;
	}

	@Override
	public Command3 getActionCommand(BrowserContext context) {
		return null;
	}

	@Override
	public String getHelpText() {
		return null;
	}

	@Override
	public Command3 getExtraCommand(BrowserContext context) {
		return null;
	}

	@Override
	public String getBadge() {
		return null;
	}

	@Override
	public String getFooter() {
		return null;
	}

	@Override
	public String getKindLabel() {
		return null;
	}

	@Override
	public String getSourceLabel() {
		return null;
	}

	@Override
	public Integer getCount() {
		return null;
	}

	@Override
	public MediaInfo getMediaInfo() {
		return null;
	}

	@Override
	public String getVisibility() {
		return null;
	}

	@Override
	public String getConnectionStatus() {
		// Connecting takes precedence over connected. A connected device gets a locally or
		// remotely suffix in parentheses, and any other state reads as not connected.
		return getDevice().isConnecting() ? Messages.getString("OnlineStatus.Connecting") :
			getDevice().isConnected() ?
				Messages.getString("configuredevice.deviceStatusConnected") +
					(getDevice().isLocal() ?
						" (" + Messages.getString("configuredevice.deviceStatusLocally") + ")" :
							" (" + Messages.getString("configuredevice.deviceStatusRemotely") + ")")
						: Messages.getString("configuredevice.deviceStatusNotConnected");
	}

	@Override
	public String getAddressText(FileEventListener callback) {
		// Only the first call starts the lookup and registers a callback. Listeners passed on
		// later calls are not registered.
		if (addressLookup == null) {
			addressLookup = getDevice().resolveAddress();
			addressLookup.addListener(new DeviceAddressCallback(this, callback));
		}

		// The text is an ellipsis until the lookup finishes. A finished lookup gives the host
		// address when it succeeded with a non-null result, and the unknown-IP message otherwise.
		if (addressLookup.isDone()) {
            if (addressLookup.isSuccess() && addressLookup.getResult() != null)
                return addressLookup.getResult().getAddress().getHostAddress();
            else
            	return Messages.getString("configuredevice.unknownIp");
		} else {
		    return "...";
		}
	}

	@Override
	public String getIpAddress() {
		try {
			// Any exception, including one from a missing address, makes this return null.
			return getDevice().getAddress().getHostAddress();
		} catch (Exception e) {
			return null;
		}
	}
}
