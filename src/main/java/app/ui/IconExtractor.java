/*
 * Loads one icon from a file through SWT's internal Win32 ExtractIconEx binding and wraps the
 * native handle as an Image.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.internal.win32.TCHAR;
import org.eclipse.swt.widgets.Display;

/**
 * A helper class to retrieve an Image from an application handling certain file types.
 */
public class IconExtractor
{
    static Image loadIcon(Display display, String ext, int index, boolean small)
    {
        // Every leading and trailing double quote is stripped, so a quoted "C:\a.exe" becomes
        // C:\a.exe.
        while(ext.startsWith("\"")) 
            ext = ext.substring(1);    
        while(ext.endsWith("\"")) 
            ext = ext.substring(0, ext.length() - 1);        
        int[] phicon = new int[1];
        OS.ExtractIconEx(new TCHAR(0, ext, true), index, small ? null : phicon, small ? phicon : null, 1);
        // A zero handle means nothing was extracted, so null is returned.
        if(phicon[0] == 0) 
            return null;
        return OS.win32_new(display, SWT.ICON, phicon[0]);
    }
}
