/*
 * Window procedure for the hidden window of DeviceMonitorThread. It turns volume arrival and
 * removal broadcasts, and shell removal notifications, into drive-letter bit masks passed to the
 * owner's WindowsDeviceMonitor.notifyChange. It posts a quit message on destroy so the owner's
 * message loop can end, and passes every other message to DefWindowProc.
 */
package app.ui;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.DBT;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.lanladex.system.windows.WindowsDeviceMonitor;
import com.lanladex.system.windows.jna.Shell32Library;
import com.lanladex.system.windows.jna.User32Library;

class WindowMessageHandler implements User32Library.WNDPROC
{
    final DeviceMonitorThread owner;
    WindowMessageHandler(DeviceMonitorThread owner)
    {
        this.owner = owner;
    }

    @Override
    public WinDef.LRESULT windowProc(WinDef.HWND hwnd, int uMsg, WinDef.WPARAM wParam, WinDef.LPARAM lParam)
    {
        switch (uMsg)
        {                
            case 2: // WM_DESTROY
                User32.INSTANCE.PostQuitMessage(0);
                return new WinDef.LRESULT(0L);
            case 537: // WM_DEVICECHANGE
                // DBT_DEVICEARRIVAL or DBT_DEVICEREMOVECOMPLETE
                if (wParam.intValue() == 32768 || //
                wParam.intValue() == 32772)
                {
                    Pointer ptr = new Pointer(lParam.longValue());
                    // lParam points to a header whose device type says which broadcast structure
                    // follows; only volume entries are read further.
                    DBT.DEV_BROADCAST_HDR header = new DBT.DEV_BROADCAST_HDR(ptr);

                    // DBT_DEVTYP_VOLUME
                    if (header.dbch_devicetype == 2)
                    {
                        DBT.DEV_BROADCAST_VOLUME volume = new DBT.DEV_BROADCAST_VOLUME(ptr);
                        // dbcv_unitmask has bit 0 for A:, bit 1 for B: and so on; the second
                        // argument is true for arrival and false for removal.
                        owner.monitor.notifyChange(volume.dbcv_unitmask, wParam.intValue() == 32768);
                    }
                }
                // TRUE is returned for every WM_DEVICECHANGE, whatever its wParam.
                return WindowsDeviceMonitor.TRUE;
            case 1066: // WM_USER + 42, shell change notification
                PointerByReference ppidl = new PointerByReference();
                IntByReference pdwEvent = new IntByReference();

                // The lock call yields the event code and the PIDL array for this notification,
                // and it is matched by the unlock below on both branches.
                WinNT.HANDLE handle = Shell32Library.INSTANCE.SHChangeNotification_Lock(new WinNT.HANDLE(wParam.toPointer()),//
                        lParam.intValue(), ppidl, pdwEvent);
                int event = pdwEvent.getValue();

                // SHCNE_MEDIAREMOVED or SHCNE_DRIVEREMOVED
                if (event == 64 || event == 128)
                {
                    Shell32Library.PIDL pidl = new Shell32Library.PIDL();
                    pidl.setPointer(ppidl.getValue().getPointer(0L));
                    char[] path = new char[260];
                    Shell32Library.INSTANCE.SHGetPathFromIDList(pidl, path);
                    String str = Native.toString(path);
                    if (str.length() > 0)
                    {
                        // Example: path E:\ gives 'E' - 'A' = 4, so the mask is 1 << 4 = 16,
                        // reported as a removal.
                        char firstChar = Character.toUpperCase(str.charAt(0));
                        int index = firstChar - 'A';
                        owner.monitor.notifyChange(1 << index, false);
                    }
                }
                Shell32Library.INSTANCE.SHChangeNotification_Unlock(handle);
                return WindowsDeviceMonitor.TRUE;
        }
        return User32Library.INSTANCE.DefWindowProc(hwnd, uMsg, wParam, lParam);
    }
}
