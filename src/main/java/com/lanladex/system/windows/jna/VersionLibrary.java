package com.lanladex.system.windows.jna;

import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIOptions;

/**
 * File version resource calls of version.dll. Loaded on first use, on Windows only.
 */
public interface VersionLibrary extends StdCallLibrary
{
	VersionLibrary INSTANCE = Native.load("version", VersionLibrary.class, W32APIOptions.UNICODE_OPTIONS);

	int GetFileVersionInfoSizeW(String fileName, IntByReference handle);

	boolean GetFileVersionInfoW(String fileName, int handle, int size, byte[] data);
}
