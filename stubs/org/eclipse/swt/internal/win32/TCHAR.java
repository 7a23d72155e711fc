package org.eclipse.swt.internal.win32;

/**
 * Stand-in for SWT's Windows-only TCHAR (org.eclipse.swt.internal.win32, shipped only in the
 * Windows SWT jar): a character buffer for a Windows API call, optionally zero-terminated.
 */
public class TCHAR {

	public final int codePage;
	public final char[] chars;

	public TCHAR(int codePage, String string, boolean terminate) {
		this.codePage = codePage;
		int length = string.length();
		this.chars = new char[terminate ? length + 1 : length];
		string.getChars(0, length, chars, 0);
	}
}
