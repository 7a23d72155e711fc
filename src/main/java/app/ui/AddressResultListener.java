/*
 * Connects an address-resolution result back to a DeviceSettingsFacade: on success the owner
 * schedules an update, and failures are ignored.
 */
package app.ui;

import java.net.InetSocketAddress;

class AddressResultListener implements ResultCallback5 {

    final DeviceSettingsFacade owner;

    AddressResultListener(DeviceSettingsFacade r) {
        owner = r;
    }

    public void onAddressResolved(InetSocketAddress address) {
        owner.scheduleUpdate();
    }

    @Override
    public void onFailure(Exception cause) {
    }

    @Override
    public void onSuccess(Object value) {
        // The result must be an InetSocketAddress, otherwise the cast throws ClassCastException.
        onAddressResolved((InetSocketAddress) value);
    }
}
