package org.eclipse.swt.internal.win32;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;

/**
 * Stand-in for the members of SWT's Windows-only OS class (org.eclipse.swt.internal.win32,
 * shipped only in the Windows SWT jar) that this client calls. There is no shell32 here: no icon
 * can be read out of a Windows executable or library, so ExtractIconEx extracts none and leaves
 * the handle arrays untouched, as the Windows call does when it finds no icon.
 */
public class OS {

	/**
	 * Returns the number of icons extracted, always 0 here.
	 */
	public static int ExtractIconEx(TCHAR lpszFile, int nIconIndex, int[] phiconLarge, int[] phiconSmall, int nIcons) {
		return 0;
	}

	/**
	 * Stands for Image.win32_new of the Windows SWT jar, which wraps an icon handle in an Image.
	 * No Windows icon handle exists on this platform, so every handle is rejected.
	 */
	public static Image win32_new(Device device, int type, long handle) {
		SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		return null;
	}
}
