package app.ui;

import java.io.IOException;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.Shell32;
import com.sun.jna.platform.win32.ShellAPI;
import com.sun.jna.platform.win32.WinUser;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIOptions;

/**
 * Windows file association lookups: reads a value (1 command, 2 executable, 4 friendly name) for a
 * program id or executable name, and opens a file with a given program id.
 */
public final class ProgIdRegistry {

	private static final int ASSOCF_INIT_BYEXENAME = 0x2;
	private static final int SEE_MASK_CLASSNAME = 0x1;

	interface Assoc extends StdCallLibrary {
		Assoc INSTANCE = Native.load("shlwapi", Assoc.class, W32APIOptions.UNICODE_OPTIONS);

		int AssocQueryString(int flags, int str, String assoc, String extra, char[] out, IntByReference outLength);
	}

	private ProgIdRegistry() {
	}

	/**
	 * Null when the association has no such value.
	 */
	public static String getValue(int type, String name, boolean byExeName) {
		char[] buffer = new char[1024];
		IntByReference length = new IntByReference(buffer.length);
		int result = Assoc.INSTANCE.AssocQueryString(byExeName ? ASSOCF_INIT_BYEXENAME : 0, type, name, null, buffer, length);
		if (result != 0) {
			return null;
		}
		return Native.toString(buffer);
	}

	public static void launch(String path, String progId) throws IOException {
		ShellAPI.SHELLEXECUTEINFO info = new ShellAPI.SHELLEXECUTEINFO();
		info.cbSize = info.size();
		info.fMask = SEE_MASK_CLASSNAME;
		info.lpFile = path;
		info.lpClass = progId;
		info.nShow = WinUser.SW_SHOWNORMAL;
		if (!Shell32.INSTANCE.ShellExecuteEx(info)) {
			throw new IOException("Cannot open " + path + " with " + progId);
		}
	}
}
