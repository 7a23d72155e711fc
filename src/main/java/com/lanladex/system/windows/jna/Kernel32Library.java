package com.lanladex.system.windows.jna;

import com.sun.jna.Native;
import com.sun.jna.Platform;
import com.sun.jna.WString;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIOptions;

/**
 * The kernel32 calls not taken from jna-platform's Kernel32. Loaded on first use, on Windows only;
 * elsewhere INSTANCE answers as a call that found nothing: no file attributes (INVALID_FILE_ATTRIBUTES),
 * nothing cancelled (false) and an empty module file name (0 chars copied).
 */
public interface Kernel32Library extends StdCallLibrary
{
	Kernel32Library INSTANCE = Platform.isWindows()
			? Native.load("kernel32", Kernel32Library.class, W32APIOptions.UNICODE_OPTIONS)
			: new Kernel32Library()
			{
				public int GetFileAttributesW(WString fileName)
				{
					return -1;
				}

				public boolean CancelIo(WinNT.HANDLE file)
				{
					return false;
				}

				public int GetModuleFileNameW(WinDef.HMODULE module, char[] fileName, int size)
				{
					return 0;
				}
			};

	int GetFileAttributesW(WString fileName);

	boolean CancelIo(WinNT.HANDLE file);

	int GetModuleFileNameW(WinDef.HMODULE module, char[] fileName, int size);
}
