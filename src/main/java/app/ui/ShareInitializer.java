/*
 * Syncs a device's share nodes with the volumes the device reports. Each volume URI is either
 * reused from device.shares or created through the device registry with its attributes, then given
 * the user's shares and the volume's quota. Shares whose URI no longer appears are then dropped,
 * and the space info is updated. RoofException and TimeoutException are logged, and a GENERAL
 * event is fired in every case.
 */
package app.ui;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.fileio.FileAttributes;
import com.lanladex.roof.fileio.IFileIO;
import com.lanladex.roof.infos.IVolumesFileIOInterface;
import com.lanladex.roof.infos.VolumesFileIO;
import com.lanladex.roof.nas_config.ShareAccessThrough;
import com.lanladex.service.model.roof.nas.IUserManagement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * Loads the current shares from the device.
 */

class ShareInitializer implements Runnable {
	final NasDevice device;

	ShareInitializer(NasDevice device) {
		this.device = device;
	}

	@Override public void run() {
		try {
			List<VolumesFileIO> volumes = device.getInterface(IVolumesFileIOInterface.class).get_infos();
			// The shares the user reaches, whose access settings every volume's shares take.
			List<ShareAccessThrough> userShares = device.getInterface(IUserManagement.class).listShares();
			List<String> shareNames = new ArrayList<String>(volumes.size());
			for (VolumesFileIO volume : volumes) {
				// Holding device.shares for each volume makes creating and registering a share one
				// step.
				synchronized (device.shares) {
					shareNames.add(volume.getUri());
					ShareNode share = device.shares.get(volume.getUri());
					if (share == null) {
						IFileIO fileIO = device.<IFileIO>getInterface(IFileIO.class);
						FileAttributes attributes = fileIO.getAttributes(fileIO.resolveURI(volume.getUri()));
						RoofItemKey shareKey = RoofItemKey.forDeviceItem(device.getDeviceId(), volume.getUri());
						// The share key serves as its own parent key here, and the parent is then
						// set to the device root.
						share = (ShareNode) device.serviceContext.getDeviceRegistry().getOrCreate(shareKey, shareKey, attributes, fileIO);
						share.setParentKey(device.getDeviceRoot());
						device.shares.put(volume.getUri(), share);
					} else {
						// An existing share refreshes its list instead of being rebuilt.
						share.refreshList();
					}
					// The listener is added on every run, for new and reused shares alike.
					share.addChangeListener(device.statusListener);
					share.setShares(userShares, new StorageQuota(volume.getTotal_size(), volume.getUsed_size()));
				}
			}
			// drop shares that no longer exist on the device
			device.shares.keySet().retainAll(shareNames);
			device.updateSpaceInfo();
		} catch (RoofException re) {
			NasDevice.log.warn("could not initialize shares. device: " + device.getLabel(), re);
		} catch (TimeoutException te) {
			NasDevice.log.warn("could not initialize shares. device: " + device.getLabel(), te);
		} finally {
			device.fireEvent(Category.GENERAL, null);
		}
	}
}
