package com.roxes.win32;

import com.sun.jna.platform.win32.Shell32Util;

import java.io.File;

/**
 * Stand-in for the roxes win32 library's Win32 helper, on jna-platform: the shell's special folders
 * by CSIDL (10 = desktop, 13 = programs, 14 = startup are the ones the client asks for).
 */
public class Win32 {

	public static File getSpecialDirectory(int csidl) {
		try {
			return new File(Shell32Util.getFolderPath(csidl));
		} catch (com.sun.jna.platform.win32.Win32Exception e) {
			throw new Win32Exception(e.getErrorCode(), "special folder " + csidl, e);
		}
	}
}
