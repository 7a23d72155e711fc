/*
 * A per-device cache of file tree elements, looked up by device and element key, which can be
 * cleared for one device or for all.
 */
package app.ui;

import com.lanladex.device.DeviceId;

public interface DeviceElementCache {

	FileNode3 get2(DeviceId deviceId, TypedElement elementKey);

	void put2(DeviceId deviceId, TypedElement elementKey, FileNode3 element);

	void clear();

	void remove2(DeviceId deviceId);
}
