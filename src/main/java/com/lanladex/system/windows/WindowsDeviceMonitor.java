package com.lanladex.system.windows;

import app.ui.DeviceMonitor;
import app.ui.DeviceMonitorThread;
import app.ui.FileWatch;

import com.sun.jna.Platform;
import com.sun.jna.platform.win32.WinDef;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reports drives that arrive or go away to the listeners of directories on them. The hidden window
 * of a {@link DeviceMonitorThread} receives the device and shell notifications.
 */
public class WindowsDeviceMonitor implements DeviceMonitor
{
	public static final Logger log = LoggerFactory.getLogger(WindowsDeviceMonitor.class);
	/** What the window procedure returns for a handled message. */
	public static final WinDef.LRESULT TRUE = new WinDef.LRESULT(1);

	private final Map<FileWatch, File> listeners = new ConcurrentHashMap<FileWatch, File>();

	/** Off Windows no drive arrives or goes away: no window is made and no listener is told. */
	public void start()
	{
		if (!Platform.isWindows())
			return;
		DeviceMonitorThread thread = new DeviceMonitorThread(this);
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public void addListener(File dir, FileWatch listener)
	{
		listeners.put(listener, dir);
	}

	@Override
	public void removeListener(FileWatch listener)
	{
		listeners.remove(listener);
	}

	/**
	 * @param unitMask the drives, bit 0 for A:, bit 1 for B: and so on
	 * @param arrival true when the drives arrived, false when they were removed
	 */
	public void notifyChange(int unitMask, boolean arrival)
	{
		log.debug("drives {} {}", Integer.toBinaryString(unitMask), arrival ? "arrived" : "removed");
		List<FileWatch> affected = new ArrayList<FileWatch>();
		for (Map.Entry<FileWatch, File> entry : listeners.entrySet())
		{
			String path = entry.getValue().getAbsolutePath();
			if (path.length() < 2 || path.charAt(1) != ':')
				continue;
			int index = Character.toUpperCase(path.charAt(0)) - 'A';
			if (index >= 0 && index < 26 && (unitMask & (1 << index)) != 0)
				affected.add(entry.getKey());
		}
		for (FileWatch listener : affected)
		{
			if (arrival)
				listener.onFileChanged();
			else
				listener.onFileError();
		}
	}
}
