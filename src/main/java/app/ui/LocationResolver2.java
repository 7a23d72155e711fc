/*
 * Turns a Location into a StorageProvider. A LocalPath becomes a LocalStorageProvider over the
 * named directory, and a FolderLocation becomes a FolderTarget over the node registered under its
 * data root. Returns null if that key is absent; any other type throws.
 */
package app.ui;

import java.io.File;

public class LocationResolver2 {

	private DeviceRegistry nodeStore;

	public LocationResolver2(DeviceRegistry nodeStore) {
		this.nodeStore = nodeStore;
	}

	public StorageProvider resolve(Location loc) {
		if (loc instanceof LocalPath) {
			EventBus eventBus = FacadeApplication.getService(EventBus.class);
			File path = new File(((LocalPath) loc).getLocalName());
			return new LocalStorageProvider(path, eventBus, true);
		} else if (loc instanceof FolderLocation) {
			FileNode3 item = nodeStore.getByKey(((FolderLocation) loc).getDataRoot());
			return item != null ? new FolderTarget((RemoteNode) item) : null;
		} else {
			throw new RuntimeException("Unknown Location type" + loc.getClass());
		}
	}
}
