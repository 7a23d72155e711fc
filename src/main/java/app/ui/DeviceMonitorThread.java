/*
 * Runs a Win32 message loop on its own thread to report volume changes to a WindowsDeviceMonitor.
 * run creates the window procedure, registers a window class and a hidden window for it, and
 * subscribes that window to shell notifications for removed media and drives. It then dispatches
 * messages, which WindowMessageHandler handles, until GetMessage returns 0 or -1. unregister,
 * invoked from ShutdownHook, undoes the subscription, the window and the class in that order.
 */
package app.ui;

import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinUser;
import com.lanladex.system.windows.WindowsDeviceMonitor;
import com.lanladex.system.windows.jna.Shell32Library;
import com.lanladex.system.windows.jna.User32Library;

public class DeviceMonitorThread extends Thread
{
    private WinDef.HWND messageWindow;

    /**
     * Kept in a field so the callback object stays reachable while the native window class points
     * at it; a JNA callback that is garbage collected leaves a dangling pointer.
     */
    private User32Library.WNDPROC windowProc;
    /**
     * Zero means there is no shell registration, either because SHGetSpecialFolderLocation failed
     * or because unregister already removed it.
     */
    private int notifyRegistration;
    private short windowClass;
    
    final WindowsDeviceMonitor monitor;
    
    public DeviceMonitorThread(WindowsDeviceMonitor monitor)
    {
        super("DeviceMonitor");
        this.monitor = monitor;
    }

    @Override
    public void run()
    {
        createWindowProc();
        // If any step of window creation fails, the thread ends without registering for shell
        // notifications or pumping messages.
        if (createWindow())
        {
            registerShellNotify();

            WinUser.MSG msg = new WinUser.MSG();

            while (true)
            {
                // pump windows messages
                int result = User32.INSTANCE.GetMessage(msg, messageWindow, 0, 0);
                if (result == 0 || result == -1)
                {
                    // returned WM_QUIT or error.
                    break;
                }

                User32.INSTANCE.DispatchMessage(msg);
            }
        }
    }

    private void createWindowProc()
    {
        windowProc = new WindowMessageHandler(this);            
    }

    private boolean createWindow()
    {
        //get instance handle for loaded dll
        WinDef.HMODULE hInstance = Kernel32.INSTANCE.GetModuleHandle(null);
        // GetModuleHandle(null) yields the handle of the executable that started the process,
        // which becomes the owner of the window class.
        if (hInstance == null || hInstance.getPointer() == null)
        {
            WindowsDeviceMonitor.log.error("GetModuleHandle failed: " + Kernel32.INSTANCE.GetLastError());
            return false;
        }
        WindowsDeviceMonitor.log.info("Module Handle: " + hInstance);

        //create a window class
        final User32Library.WNDCLASS wndClass = new User32Library.WNDCLASS();
        wndClass.hInstance = hInstance;
        wndClass.lpfnWndProc = windowProc;
        wndClass.lpszClassName = "DeviceMonitor";

        windowClass = User32Library.INSTANCE.RegisterClass(wndClass);
        if (windowClass == 0)
        {
            WindowsDeviceMonitor.log.error("RegisterClass failed: " + Kernel32.INSTANCE.GetLastError());
            return false;
        }
        WindowsDeviceMonitor.log.info("Class Handle: " + windowClass);

        // The hook is added after the class registers and before the window is created, so
        // unregister still runs at shutdown if CreateWindowEx then fails.
        Runtime.getRuntime().addShutdownHook(new ShutdownHook(this));

        // create a window based on registered class
        messageWindow = User32Library.INSTANCE.CreateWindowEx(0, "DeviceMonitor", //
                null, 0, // style
                0, 0, 0, 0, null, // parent
                null, // menu
                hInstance, // instance
                null // pvParam
                );
        if(messageWindow == null || messageWindow.getPointer() == null)
        {
            WindowsDeviceMonitor.log.error("CreateWindowEx failed: " + Kernel32.INSTANCE.GetLastError());
            return false;
        }
        WindowsDeviceMonitor.log.info("Windows DeviceMonitor initialized");
        return true;
    }

    private void registerShellNotify()
    {
        Shell32Library.PIDLByReference specialPidl = new Shell32Library.PIDLByReference();

        // folder 0 is the desktop
        int result = Shell32Library.INSTANCE.SHGetSpecialFolderLocation(messageWindow, 0, specialPidl).intValue();

        // When the desktop folder cannot be resolved, no shell registration is made and only
        // WM_DEVICECHANGE messages arrive.
        if (result == 0)
        {
            Shell32Library.SHChangeNotifyEntry changeNotifyEntry = new Shell32Library.SHChangeNotifyEntry();

            changeNotifyEntry.pidl = specialPidl.getValue();
            changeNotifyEntry.fRecursive = true;

            // The event mask 0x40 | 0x80 is 192; WindowMessageHandler checks the same two values
            // as 64 and 128.
            int sources = 0x40 | // SHCNE_MEDIAREMOVED
                    0x80; // SHCNE_DRIVEREMOVED

            // SHCNRF_ShellLevel | SHCNRF_NewDelivery; messages arrive as WM_USER + 42
            notifyRegistration = Shell32Library.INSTANCE.SHChangeNotifyRegister(messageWindow, 32770,
                    sources, 1066, 1, changeNotifyEntry);
        }
    }

    final void unregister()
    {
        // Each field is reset only on success, so a later call retries a step that failed.
        if (notifyRegistration != 0)
        {
            Shell32Library.INSTANCE.SHChangeNotifyDeregister(notifyRegistration);
            notifyRegistration = 0;
        }
        if (messageWindow != null)
        {
            if (User32Library.INSTANCE.DestroyWindow(messageWindow))
            {
                WindowsDeviceMonitor.log.info("Hidden window successfully destroyed");
                messageWindow = null;
            }
            else
            {
                WindowsDeviceMonitor.log.info("Could not destroy hidden window " + messageWindow);
            }
        }
        if (windowClass != 0)
        {
            if (User32Library.INSTANCE.UnregisterClass("DeviceMonitor", null))
            {
                WindowsDeviceMonitor.log.info("Windows DeviceMonitor successfully deregistered");
                windowClass = 0;
            }
            else
            {
                WindowsDeviceMonitor.log.info("Could not deregister window class " + windowClass);
            }
        }
    }

    public static WinDef.HWND getMessageWindow(DeviceMonitorThread thread)
    {
        return thread.messageWindow;
    }
}
