/*
 * Maps item keys to FileNode3 elements. Owner-element keys are looked up in the session model.
 * Device item keys resolve through their NasDevice and share, and other elements are built per
 * element type and kept in a per-device cache. Devices live in a concurrent map whose writes are
 * grouped under lock, which getLock exposes to callers. notifyLogout, clearAll and removeDevice
 * drop cached elements, and setModel sets the session used for lookups.
 */
package app.ui;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.fileio.FileAttributes;
import com.lanladex.roof.fileio.IFileIO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates and caches the elements of the file trees on the devices and keeps the known devices.
 */
public class DeviceRegistryImpl implements DeviceRegistry {
	private static final Logger log = LoggerFactory.getLogger(DeviceRegistryImpl.class);
	/**
	 * Holds up to 500 elements per device in LRU order, as HashDeviceElementCache builds it.
	 */
	private final DeviceElementCache elementCache;
	/**
	 * Only cleared, in notifyLogout; nothing in this class reads it.
	 */
	private final SessionCache sessionCache;
	private final Map<DeviceId, NasDevice> devicesById;
	private final Object lock = new Object();
	/**
	 * Null until setModel is called; getModel then falls back to the current session.
	 */
	private Session2 model;

	public DeviceRegistryImpl() {
		this.elementCache = new HashDeviceElementCache();
		this.sessionCache = new SessionCache();
		// A concurrency level of 1 fits writes that are already serialized by lock, while reads
		// take no lock.
		this.devicesById = new ConcurrentHashMap<DeviceId, NasDevice>(16, 0.75F, 1);
	}

	@Override
	public FileNode3 getByKey(TypedElement typedElement) {
		// Flags 0 mark an owner/element pair and 2 a device item key; any other value throws.
		switch (typedElement.getFlags()) {
			case 0:
				OwnerElementAdapter ownerKey = (OwnerElementAdapter) typedElement;
				FileNode3 node;
				try {
					node = ResourceNode.wrapItem((AbstractFileItem2) getModel().getEntryFor(ownerKey.getOwner(), ownerKey.getElement()));
				} catch (ContentException ex) {
					// A missing entry, or no logged-in user, yields null instead of an exception.
					return null;
				}
				return node;
			case 2:
				RoofItemKey nodeKey = (RoofItemKey) typedElement;
				NasDevice device = getDevice(nodeKey.getDeviceId());
				if (device == null) {
					return null;
				}
				// The device root key maps to the NasDevice itself.
				if (device.getDeviceRoot().equals(typedElement)) {
					return device;
				}
				// The parent id names the share. getOrCreate gets the share as parent and its file
				// IO but no attributes, so a newly built element is refreshed from the device.
				ShareNode share = device.getShare(nodeKey.getParentId());
				if (share == null) {
					return null;
				}
				return getOrCreate(nodeKey, share.getItemKey(), null, share.getFileIO());
			default:
				throw new LinkedRuntimeException("Unknown key type: " + typedElement.getFlags());
		}
	}

	@Override
	public FileNode3 getOrCreate(RoofItemKey nodeKey, RoofItemKey parentKey, FileAttributes fileAttributes, IFileIO fileIO) {
		DeviceId deviceId = nodeKey.getDeviceId();
		// Element type 0x14 is the device itself, which is never cached here; the result is null
		// if the device is unknown.
		if (nodeKey.getElementType() == 0x14) {
			return getDevice(deviceId);
		}
		AbstractFileItem3 element = (AbstractFileItem3) elementCache.get2(deviceId, nodeKey);
		if (element != null) {
			//modify the element instead of instantiating a new one
			if (fileAttributes != null) {
				element.setAttributes(fileAttributes);
			} else if (element.needsRefresh()) {
				initElement(nodeKey, element);
			}
		} else {
			// Without file IO and a parent, a missing element can't be built, so such lookups
			// succeed only for cached elements.
			if (fileIO == null || parentKey == null) {
				return null;
			}
			// Each element type gets its own class; a ShareNode is built without a parent key.
			switch (nodeKey.getElementType()) {
				case 0x12:
					element = new RoofFile(fileIO, fileAttributes, nodeKey, parentKey, this);
					break;
				case 0xF:
					element = new RoofFolder(fileIO, fileAttributes, nodeKey, parentKey, this);
					break;
				case 0x26:
					element = new SharedFolderNode(fileIO, fileAttributes, nodeKey, parentKey, this);
					break;
				case 0x2c:
					element = new ShareNode(fileIO, fileAttributes, nodeKey, this);
					break;
				default:
					throw new LinkedRuntimeException("Unknown element type: " + nodeKey.getElementType());
			}
			// An element built without attributes loads them once, before it is cached.
			if (fileAttributes == null) {
				initElement(nodeKey, element);
			}
			elementCache.put2(deviceId, nodeKey, element);
		}
		return element;
	}

	private void initElement(RoofItemKey nodeKey, AbstractFileItem3 element) {
		element.refresh();
	}

	/**
	 * clears the element and session caches.
	 */
	public void notifyLogout() {
		this.elementCache.clear();
		this.sessionCache.clear();
	}

	@Override
	public List<NasDevice> getDevices() {
		// Returns a copy, so callers can iterate while devices change.
		return new ArrayList<NasDevice>(devicesById.values());
	}

	@Override
	public NasDevice getDevice(DeviceId deviceId) {
		return devicesById.get(deviceId);
	}

	/**
	 * Replaces all known devices.
	 */
	@Override
	public void setDevices(Map<DeviceId, NasDevice> devices) {
		synchronized (lock) {
			this.devicesById.clear();
			this.devicesById.putAll(devices);
		}
	}

	@Override
	public void clearAll() {
		synchronized (lock) {
			this.devicesById.clear();
		}
		// The element cache is cleared outside lock; its own methods are synchronized.
		this.elementCache.clear();
	}

	@Override
	public void removeDevice(DeviceId deviceId) {
		synchronized (lock) {
			devicesById.remove(deviceId);
		}
		this.elementCache.remove2(deviceId);
	}

	@Override
	public void addDevice(DeviceId deviceId, NasDevice device) {
		synchronized (lock) {
			devicesById.put(deviceId, device);
		}
	}

	@Override
	public Object getLock() {
		return lock;
	}

	/**
	 * Falls back to the current session; if no one is logged in, ContentException is thrown.
	 */
	private Session2 getModel() throws ContentException {
		if (model != null)
			return model;
		try {
			return Session2.getCurrent();
		} catch (NotLoggedInException error) {
			throw new ContentException(error);
		}
	}

	public void setModel(Session2 model) {
		this.model = model;
	}



}
