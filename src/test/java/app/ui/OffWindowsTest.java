package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanladex.cbfs.CBFSFileSystemIntegration;
import com.lanladex.system.windows.WindowsDeviceMonitor;
import com.lanladex.system.windows.jna.Kernel32Library;
import com.roxes.win32.Registry;
import com.roxes.win32.Win32Exception;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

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

    /**
     * The sync folders' file monitor registers each watched folder with the device monitor; off
     * Windows its start makes no window, whose kernel32 lookup would fail and end the program.
     */
    @Test
    void theDeviceMonitorStartsWithoutFailing() throws Exception {
        AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failure.set(e));
        try {
            new WindowsDeviceMonitor().start();
            for (Thread thread : Thread.getAllStackTraces().keySet())
                if (thread.getName().equals("DeviceMonitor"))
                    thread.join(5000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertNull(failure.get());
    }

    /** The add-device dialog's device list asks the firewall about discovery's port; COM fails as its caller handles. */
    @Test
    void theDeviceListsFirewallCheckFailsAsHandled() {
        assertTrue(new StartupManager().isValidIndex(4448));
        assertTrue(new StartupManager().isValidIndex(4448));
    }

    @Test
    void registryCallsThrowNotImplemented() {
        Registry key = new Registry(0x80000001, "Software\\Classes");
        assertEquals(120, assertThrows(Win32Exception.class, key::exists).getWinErrorCode());
        assertEquals(120, assertThrows(Win32Exception.class, () -> key.checkAccessRights(0x20019)).getWinErrorCode());
    }
}
