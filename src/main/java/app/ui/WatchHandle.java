/*
 * Pairs a watch id with the native handle that removeWatch cancels and closes.
 */
package app.ui;

import com.sun.jna.platform.win32.WinNT;

class WatchHandle
{
    public long id;
    public WinNT.HANDLE handle;
}
