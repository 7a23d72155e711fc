package app.ui;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.capabilities.IAuthenticationProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rebuilds the registry from the user's claimed-account list. The entries and auth provider are
 * read before the lock is taken.
 */
class ClaimedDevicesTask implements Runnable {

    final DeviceDiscoveryManager manager;

    ClaimedDevicesTask(DeviceDiscoveryManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            AbstractDiscoveryClient.log.debug("updating claimed devices");
            List<DeviceAccount2> devices = manager.config.getUserElement().getEntries();
            IAuthenticationProvider authProvider = manager.config.getUserElement().createAuthProvider();
            synchronized (manager.context.getLock()) {
                Map<DeviceId, NasDevice> claimedDevices = new HashMap<DeviceId, NasDevice>();
                for (DeviceAccount2 accountInfo : devices) {
                    DeviceId id = accountInfo.getDeviceId();
                    NasDevice dev = manager.getDeviceRegistry().getDevice(id);
                    // Unknown accounts get a new session marked local. Known devices the account
                    // has not taken up yet (such as the local discovery's) adopt the account model
                    // and authenticate. Devices already taken up are kept unchanged.
                    if (dev == null) {
                        dev = manager.createSession(accountInfo, authProvider);
                        dev.setLocalFlag(true);
                    }
                    else if (!dev.isEnabled()) {
                        dev.setDeviceModel(accountInfo);
                        dev.setLocalFlag(true);
                        dev.authenticateAndRefresh(authProvider);
                    }
                    claimedDevices.put(id, dev);
                }
                for (NasDevice dev : manager.getDeviceRegistry().getDevices()) {
                    DeviceId id = dev.getDeviceId();
                    // keep locally discovered devices even if they are not claimed
                    if (!claimedDevices.containsKey(id) && dev.isLocal()) {
                        claimedDevices.put(id, dev);
                        // A local device missing from the account list that still counts as
                        // claimed loses its local flag.
                        if (dev.isClaimed()) {
                            AbstractDiscoveryClient.log.info("device " + dev + " is no longer claimed, id: " + id);
                            dev.setLocalFlag(false);
                        }
                    }
                }
                // Devices that are neither in the account list nor local are dropped.
                manager.getDeviceRegistry().setDevices(claimedDevices);
            }
            // Status refresh and notification run after the lock is released. An ContentException
            // skips both.
            manager.updateDeviceStatus();
            manager.notifyListeners();
        }
        catch(ContentException ex) {
            AbstractDiscoveryClient.log.debug("", ex);
        }
    }

}
