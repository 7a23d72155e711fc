package app.ui;

/**
 * The device configuration window as the listener of its configurator: an update refreshes it,
 * and its enabled state follows the configurator.
 */
public interface DeviceConfigItem extends RefreshListener2, Refresher {
	void updateEnabled();

	@Override
	default void refresh2() {
		refresh();
	}
}
