package com.lanladex.system.windows.jna;

import com.sun.jna.Native;
import com.sun.jna.WString;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIOptions;

/**
 * The kernel32 calls not taken from jna-platform's Kernel32. Loaded on first use, on Windows only.
 */
public interface Kernel32Library extends StdCallLibrary
{
	Kernel32Library INSTANCE = Native.load("kernel32", Kernel32Library.class, W32APIOptions.UNICODE_OPTIONS);

	int GetFileAttributesW(WString fileName);

	boolean CancelIo(WinNT.HANDLE file);

	int GetModuleFileNameW(WinDef.HMODULE module, char[] fileName, int size);
}
