/*
 * Reads and writes the overlay icon state in the Windows registry: a per-user flag saying whether
 * overlays are on, and an install location under the machine hive where the library file is looked
 * up. Update checks combine the two, first the flag, then the file's presence, then its file
 * version against a fixed minimum.
 */
package app.ui;

import com.roxes.win32.Registry;
import com.roxes.win32.Win32Exception;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OverlayIconRegistry {

    private OverlayIconRegistry() {
    }

    private static boolean isUpToDate(String version) {
        if (version == null) return false;
        final String expectedVersion = "1.0.0.2";
        String[] exV = expectedVersion.split("\\.");
        String[] foV = version.split("\\.");
        if (exV.length != 4 || foV.length != 4) return false;

        for (int i = 0; i < 4; i++) {
            if (Integer.parseInt(exV[i]) > Integer.parseInt(foV[i])) return false;
            if (Integer.parseInt(exV[i]) < Integer.parseInt(foV[i])) break;
        }   // for

        // the found version is not older than the expected one
        return true;

    }   // isUpToDate

    public static boolean isUpdateNeeded() {
        // With the flag off no update is reported; a missing install location, a missing file or
        // an unreadable version all count as needing one.
        if(!readOverlayFlag()) return false;

        final File lib = getInstallFile();
        if (lib == null || !lib.exists()) return true;

        String version = VersionInfoReader.readFileVersion(lib);
        if (version == null) return true;
        return !isUpToDate(version);

    }   // isUpdateNeeded

    // extracts install path for OverlayIcon dll from registry
    private static File getInstallFile() {
        try {
            // HKEY_LOCAL_MACHINE
            Registry r = new Registry(-2147483646,
                            "Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Lanladex OverlayIcons");
            String installLocation = r.getStringValue ("InstallLocation");
            return new File (installLocation, "OverlayIcon.dll");

        } catch (Win32Exception e) {
            return null;
        }

    } // getInstallFile
    
    
    private static boolean readOverlayFlag () {
        try {
            // HKEY_CURRENT_USER
            Registry r = new Registry(-2147483647,
                    "Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Lanladex");
            return r.getBooleanValue("OverlayIcons");
        } catch (Win32Exception e) {
            log.info("Registry key OverlayIcons not found");
            // A missing or unreadable flag counts as enabled, which also lets isUpdateNeeded and
            // isEnabled proceed.
            return true;
        }
    }
    
    public static void setOverlayFlag(boolean enable) {
        try {
            // HKEY_CURRENT_USER
            Registry r = new Registry(-2147483647,
                    "Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Lanladex");
            r.setValue("OverlayIcons", enable ? 1 : 0);
        } catch (Win32Exception e) {
            log.warn("could not set flag in registry", e);            
        }
    }
    
    public static boolean isInstalled () {
        File installed = getInstallFile();
        return installed == null ? false : installed.exists();
    }
    
    public static boolean isEnabled () {
        return (isInstalled() && readOverlayFlag());
    }

    private static final Logger log = LoggerFactory.getLogger(OverlayIconRegistry.class);
}
