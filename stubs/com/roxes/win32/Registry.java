package com.roxes.win32;

import com.sun.jna.Platform;
import com.sun.jna.platform.win32.Advapi32;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.W32Errors;
import com.sun.jna.platform.win32.WinReg;

/**
 * Stand-in for the roxes win32 library's Registry, on jna-platform: a key given by a predefined
 * root handle (HKEY_CLASSES_ROOT = 0x80000000, HKEY_CURRENT_USER = 0x80000001, ...) and a path.
 * Failures throw Win32Exception; off Windows every method throws it with error 120
 * (ERROR_CALL_NOT_IMPLEMENTED).
 */
public class Registry {

	private final WinReg.HKEY root;
	private final String path;

	public Registry(int rootKey, String path) {
		this.root = new WinReg.HKEY(rootKey);
		this.path = path;
	}

	public Registry(Registry parent, String subPath) {
		this.root = parent.root;
		this.path = parent.path + "\\" + (subPath.startsWith("\\") ? subPath.substring(1) : subPath);
	}

	public boolean exists() {
		requireWindows();
		try {
			return Advapi32Util.registryKeyExists(root, path);
		} catch (com.sun.jna.platform.win32.Win32Exception e) {
			throw wrap(e);
		}
	}

	/** Whether the key can be opened with the given access mask. */
	public boolean checkAccessRights(int access) {
		requireWindows();
		WinReg.HKEYByReference key = new WinReg.HKEYByReference();
		if (Advapi32.INSTANCE.RegOpenKeyEx(root, path, 0, access, key) != W32Errors.ERROR_SUCCESS) {
			return false;
		}
		Advapi32.INSTANCE.RegCloseKey(key.getValue());
		return true;
	}

	public void create() {
		requireWindows();
		try {
			Advapi32Util.registryCreateKey(root, path);
		} catch (com.sun.jna.platform.win32.Win32Exception e) {
			throw wrap(e);
		}
	}

	public boolean hasValue(String name) {
		requireWindows();
		try {
			return Advapi32Util.registryValueExists(root, path, name);
		} catch (com.sun.jna.platform.win32.Win32Exception e) {
			throw wrap(e);
		}
	}

	public String getStringValue(String name) {
		requireWindows();
		try {
			return Advapi32Util.registryGetStringValue(root, path, name);
		} catch (com.sun.jna.platform.win32.Win32Exception e) {
			throw wrap(e);
		}
	}

	/** A DWORD value read as a flag: anything but 0 is true. */
	public boolean getBooleanValue(String name) {
		requireWindows();
		try {
			return Advapi32Util.registryGetIntValue(root, path, name) != 0;
		} catch (com.sun.jna.platform.win32.Win32Exception e) {
			throw wrap(e);
		}
	}

	public void setValue(String name, String value) {
		requireWindows();
		try {
			Advapi32Util.registrySetStringValue(root, path, name, value);
		} catch (com.sun.jna.platform.win32.Win32Exception e) {
			throw wrap(e);
		}
	}

	public void setValue(String name, int value) {
		requireWindows();
		try {
			Advapi32Util.registrySetIntValue(root, path, name, value);
		} catch (com.sun.jna.platform.win32.Win32Exception e) {
			throw wrap(e);
		}
	}

	public String[] valueNames() {
		requireWindows();
		try {
			return Advapi32Util.registryGetValues(root, path).keySet().toArray(new String[0]);
		} catch (com.sun.jna.platform.win32.Win32Exception e) {
			throw wrap(e);
		}
	}

	public String[] subKeyNames() {
		requireWindows();
		try {
			return Advapi32Util.registryGetKeys(root, path);
		} catch (com.sun.jna.platform.win32.Win32Exception e) {
			throw wrap(e);
		}
	}

	private void requireWindows() {
		if (!Platform.isWindows()) {
			throw new Win32Exception(W32Errors.ERROR_CALL_NOT_IMPLEMENTED, path, null);
		}
	}

	private Win32Exception wrap(com.sun.jna.platform.win32.Win32Exception e) {
		return new Win32Exception(e.getErrorCode(), path, e);
	}
}
