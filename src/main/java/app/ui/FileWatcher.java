package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import net.contentobjects.jnotify.JNotify;
import net.contentobjects.jnotify.JNotifyException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Watches local folders with JNotify. Each watch is also registered with the device monitor, so it
 * is removed when its drive goes away and set up again when the drive comes back.
 */
public class FileWatcher implements FileMonitor {
	private static final Logger log = LoggerFactory.getLogger(FileWatcher.class);

	/** path -> (JNotify watch id, listener); the lock for all watch changes */
	final Map<String, Pair<Integer, WatchListener>> watches = new HashMap<String, Pair<Integer, WatchListener>>();

	private final Map<PathListener, String> paths = new HashMap<PathListener, String>();
	private final Map<String, DirectoryWatch> directoryWatches = new HashMap<String, DirectoryWatch>();

	@Override
	public void addWatch(File root, EnumSet<ChangeKind2> kinds, PathListener listener) throws IOException {
		String path = root.getAbsolutePath();
		int mask = toMask(kinds);
		WatchListener watchListener = new WatchListener(root, kinds, listener);
		DirectoryWatch watch;
		synchronized (watches) {
			int watchId = JNotify.addWatch(path, mask, true, watchListener);
			watches.put(path, new Pair<Integer, WatchListener>(watchId, watchListener));
			watch = new DirectoryWatch(this, path, watchListener, mask);
			paths.put(listener, path);
			directoryWatches.put(path, watch);
		}
		DeviceMonitor monitor = FacadeApplication.getService(DeviceMonitor.class);
		if (monitor != null) {
			monitor.addListener(root, watch);
		}
	}

	@Override
	public void removeWatch(PathListener listener) {
		DirectoryWatch watch;
		synchronized (watches) {
			String path = paths.remove(listener);
			// A later watch of the same path for another listener took the path over and stays.
			if (path == null || paths.containsValue(path)) {
				return;
			}
			watch = directoryWatches.remove(path);
			Pair<Integer, WatchListener> entry = watches.remove(path);
			if (entry != null && !watch.isRemoved()) {
				try {
					JNotify.removeWatch(entry.first);
				} catch (JNotifyException e) {
					log.debug("could not remove watch of " + path, e);
				}
			}
			watch.dispose();
		}
		DeviceMonitor monitor = FacadeApplication.getService(DeviceMonitor.class);
		if (monitor != null) {
			monitor.removeListener(watch);
		}
	}

	private static int toMask(EnumSet<ChangeKind2> kinds) {
		int mask = 0;
		if (kinds.contains(ChangeKind2.CREATED)) {
			mask |= JNotify.FILE_CREATED;
		}
		if (kinds.contains(ChangeKind2.DELETED)) {
			mask |= JNotify.FILE_DELETED;
		}
		if (kinds.contains(ChangeKind2.MODIFIED)) {
			mask |= JNotify.FILE_MODIFIED;
		}
		if (kinds.contains(ChangeKind2.NAME_CHANGED_OLD) || kinds.contains(ChangeKind2.NAME_CHANGED_NEW)) {
			mask |= JNotify.FILE_RENAMED;
		}
		return mask;
	}
}
