package app.ui;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.fileio.FileAttributes;
import com.lanladex.roof.fileio.IFileIO;

import java.util.List;
import java.util.Map;

public interface DeviceRegistry {
	FileNode3 getByKey(TypedElement typedElement);

	/**
	 * Returns the cached element for the key, or creates it when fileIO and parentKey are given.
	 */
	FileNode3 getOrCreate(RoofItemKey nodeKey, RoofItemKey parentKey, FileAttributes fileAttributes, IFileIO fileIO);

	/**
	 * Lock used to guard changes to the device map.
	 */
	Object getLock();

	List<NasDevice> getDevices();

	NasDevice getDevice(DeviceId deviceId);

	void setDevices(Map<DeviceId, NasDevice> devices);

	void removeDevice(DeviceId deviceId);

	void addDevice(DeviceId deviceId, NasDevice nasDevice);

	void clearAll();

}
