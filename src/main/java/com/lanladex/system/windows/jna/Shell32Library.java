package com.lanladex.system.windows.jna;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.PointerType;
import com.sun.jna.Structure;
import com.sun.jna.platform.win32.Guid;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIOptions;

/**
 * The shell32 calls for folder locations and change notifications, with the wide (W) functions.
 * Loaded on first use, on Windows only.
 */
public interface Shell32Library extends StdCallLibrary
{
	Shell32Library INSTANCE = Native.load("shell32", Shell32Library.class, W32APIOptions.UNICODE_OPTIONS);

	/** An item id list (PIDL). */
	class PIDL extends PointerType
	{
	}

	/** Receives a PIDL allocated by the shell. */
	class PIDLByReference extends PointerByReference
	{
	}

	@Structure.FieldOrder({ "pidl", "fRecursive" })
	class SHChangeNotifyEntry extends Structure
	{
		public Pointer pidl;
		public boolean fRecursive;
	}

	WinNT.HRESULT SHGetSpecialFolderLocation(WinDef.HWND owner, int folder, PIDLByReference pidl);

	int SHGetKnownFolderPath(Guid.GUID folderId, int flags, WinNT.HANDLE token, PointerByReference path);

	boolean SHGetPathFromIDList(PIDL pidl, char[] path);

	int SHChangeNotifyRegister(WinDef.HWND hwnd, int sources, int events, int message, int entries, SHChangeNotifyEntry entry);

	boolean SHChangeNotifyDeregister(int registration);

	WinNT.HANDLE SHChangeNotification_Lock(WinNT.HANDLE change, int processId, PointerByReference pidls, IntByReference event);

	boolean SHChangeNotification_Unlock(WinNT.HANDLE lock);

	void SHChangeNotify(int eventId, int flags, String item1, String item2);
}
