package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanladex.cbfs.CBFSFileSystemIntegration;
import com.lanladex.system.windows.jna.Kernel32Library;
import com.roxes.win32.Registry;
import com.roxes.win32.Win32Exception;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.DisabledOnOs;
import org.junit.jupiter.api.condition.OS;

@DisabledOnOs(OS.WINDOWS)
class OffWindowsTest {

    @Test
    void kernel32CallsFindNothing() {
        assertFalse(new DefaultEventBus().exists(new File(System.getProperty("java.io.tmpdir"))));
        char[] buffer = new char[260];
        assertEquals(0, Kernel32Library.INSTANCE.GetModuleFileNameW(null, buffer, 260));
        assertEquals(0, buffer[0]);
        assertFalse(Kernel32Library.INSTANCE.CancelIo(null));
    }

    /** Without the virtual drive's driver the drive isn't mounted, so signing out finds no open file. */
    @Test
    void theDriveWithoutItsDriverHoldsNoOpenFile() {
        CBFSFileSystemIntegration drive = new CBFSFileSystemIntegration(new StoreSettings(), false);
        assertThrows(SetupRequiredException.class, () -> drive.start(null));
        assertEquals(0, drive.getOpenFileCount());
        assertFalse(drive.hasUnsavedChanges());
    }

    @Test
    void registryCallsThrowNotImplemented() {
        Registry key = new Registry(0x80000001, "Software\\Classes");
        assertEquals(120, assertThrows(Win32Exception.class, key::exists).getWinErrorCode());
        assertEquals(120, assertThrows(Win32Exception.class, () -> key.checkAccessRights(0x20019)).getWinErrorCode());
    }
}
