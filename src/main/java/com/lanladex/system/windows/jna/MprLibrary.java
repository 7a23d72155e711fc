package com.lanladex.system.windows.jna;

import com.sun.jna.Native;
import com.sun.jna.Structure;
import com.sun.jna.WString;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIOptions;
import com.sun.jna.win32.W32APITypeMapper;

/**
 * Network connection calls of mpr.dll. Loaded on first use, on Windows only.
 */
public interface MprLibrary extends StdCallLibrary
{
	MprLibrary INSTANCE = Native.load("mpr", MprLibrary.class, W32APIOptions.UNICODE_OPTIONS);

	@Structure.FieldOrder({ "dwScope", "dwType", "dwDisplayType", "dwUsage", "lpLocalName", "lpRemoteName", "lpComment", "lpProvider" })
	class NETRESOURCE extends Structure
	{
		public int dwScope;
		public int dwType;
		public int dwDisplayType;
		public int dwUsage;
		public String lpLocalName;
		public String lpRemoteName;
		public String lpComment;
		public String lpProvider;

		public NETRESOURCE()
		{
			super(W32APITypeMapper.UNICODE);
		}
	}

	int WNetRestoreConnectionW(WinDef.HWND parent, WString device);

	int WNetRestoreSingleConnectionW(WinDef.HWND parent, WString device, boolean useUI);

	int WNetAddConnection2(NETRESOURCE netResource, String password, String userName, int flags);
}
