/*
 * Wraps Windows file-system calls made through JNA: a reparse-point test on file attributes, a
 * check that a relative path resolves to an existing file inside a directory, validation and
 * escaping of Windows file names, reconnection of an unavailable mapped drive, and deletion
 * through the shell's Recycle Bin. isValidName and encodeName both read the invalidChars table, so
 * a change there affects both.
 */
package app.ui;

import com.sun.jna.LastErrorException;
import com.sun.jna.WString;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.Kernel32Util;
import com.sun.jna.platform.win32.Shell32;
import com.sun.jna.platform.win32.ShellAPI;
import com.lanladex.system.windows.jna.Kernel32Library;
import com.lanladex.system.windows.jna.MprLibrary;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultEventBus implements EventBus
{
    private final static Logger log = LoggerFactory.getLogger(DefaultEventBus.class);
 
    /**
     * Invalid characters in file names on Windows.
     */
    public static final char[] invalidChars = "\\/|?*<\":>\r\n\t".toCharArray();

    @Override
    public boolean exists(File hardlink)
    {
        int attrib = Kernel32Library.INSTANCE.GetFileAttributesW(new WString(hardlink.getPath()));
        // FILE_ATTRIBUTE_REPARSE_POINT
        return attrib != -1 && (attrib & 0x400) != 0;
    }

    @Override
    public boolean copyFile(File targetDir, Path relativeFilePath)
    {
        try
        {
            // FIXME is this local path and url encoded?
            targetDir = targetDir.getCanonicalFile();
            File copiedFile = new File(targetDir, relativeFilePath.toString(File.separatorChar));
            if(!copiedFile.exists())
                return false;
            // Canonicalizing both sides resolves '..' and links, so the prefix test and the final
            // comparison see the real location.
            String candidateCanonicalPath = copiedFile.getCanonicalPath();
            String targetDirCanonicalPath = targetDir.getCanonicalPath();
            if(!candidateCanonicalPath.startsWith(targetDirCanonicalPath))
                // the file lies outside the target dir
                return false;
            // to handle different path separators on platforms
            Path afterTargetDir = new Path(candidateCanonicalPath.substring(targetDirCanonicalPath.length()));
            // Example: target C:\data and relative a/b.txt give C:\data\a\b.txt and remainder
            // \a\b.txt, which is compared as a Path with relativeFilePath; any difference, or any
            // I/O or name error, gives false rather than an exception.
            return afterTargetDir.equals(relativeFilePath);
        }
        catch(IOException ex)
        {
            return false;
        }
        catch(InvalidFileNameException ex)
        {
            return false;
        }
    }
    
    public boolean isValidName(String fileName)
    {
        for(char invalidChar : invalidChars)
        {
            if(fileName.indexOf(invalidChar) >= 0)
                return false;
        }
        // additional constraint on Windows
        return fileName.length() != 0 && !fileName.endsWith(" ") && !fileName.endsWith(".");
    }

    @Override
    public String encodeName(String fileName)
    {
        // A valid name is returned unchanged; otherwise each invalid character becomes '_', one
        // trailing dot or space becomes '_', and an empty name becomes a single '_'. Example: a:b.
        // becomes a_b_, while ab.. becomes ab._ because only the last character is replaced.
        if(!isValidName(fileName))
        {
            for(char invalidChar : invalidChars)
            {
                fileName = fileName.replace(invalidChar, '_');
            }
            if(fileName.endsWith(".") || fileName.endsWith(" "))
                fileName = fileName.substring(0, fileName.length() - 1) + "_";
            if(fileName.length() == 0)
                fileName = "_";
        }
        return fileName;
    }
    
    @Override
    public void createDirectory(File dir)
    {
        String path = dir.getPath();
        // Only paths with a drive letter are checked, for example X:\foo gives root X:; UNC and
        // relative paths cause no action.
        if(path.length() >= 2 && path.charAt(1) == ':')
        {
            String candidateRoot = path.substring(0, 2);
            // DRIVE_NO_ROOT_DIR
            if(Kernel32.INSTANCE.GetDriveType(candidateRoot) == 1)
            {
                log.debug("restoring connection for {}", candidateRoot);
                WindowsPlatformInfo pi = new WindowsPlatformInfo();
                if (pi.isWindowsXp() || pi.isWindows2003())
                    // restore all persistent connections
                    MprLibrary.INSTANCE.WNetRestoreConnectionW(null, new WString(candidateRoot));
                else
                    // restore mapping for candidateRoot, namely X:
                    MprLibrary.INSTANCE.WNetRestoreSingleConnectionW(null, new WString(candidateRoot), false);                                
            }               
        }        
    }
    
    @Override
    public boolean delete(File file)
    {
        try
        {
            // move the file to the Recycle Bin
            Shell32 shell32 = Shell32.INSTANCE;
            ShellAPI.SHFILEOPSTRUCT shfo = new ShellAPI.SHFILEOPSTRUCT();
            shfo.wFunc = ShellAPI.FO_DELETE;
            String[] paths = new String[] { file.getAbsolutePath() };
            shfo.pFrom = shfo.encodePaths(paths);
            shfo.fFlags = 0x0054; // FOF_SILENT | FOF_NOCONFIRMATION | FOF_ALLOWUNDO
            int rc = shell32.SHFileOperation(shfo);
            if (rc != 0)
            {
                // formatMessageFromLastErrorCode can itself throw LastErrorException, in which
                // case only the numeric code is reported.
                try
                {
                    throw new IOException("Move to trash failed: "
                        + Kernel32Util.formatMessageFromLastErrorCode(rc));
                }
                catch (LastErrorException ee)
                {
                    throw new IOException("Move to trash failed: reason unknown, code " + rc);
                }
            }
            if (shfo.fAnyOperationsAborted)
            {
                // user refused
                throw new IOException("Move to trash aborted");
            }
            return true;
        }
        catch(IOException | LinkageError ex)
        {
            // remove without use of the Recycle Bin (off Windows shell32 fails to load)
            log.warn(ex.getMessage());
            // The IOExceptions thrown above land here too, so a failed or refused move still ends
            // in a permanent delete.
            return file.delete();
        }
    }    
}
