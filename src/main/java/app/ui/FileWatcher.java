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
	/** listener -> (JNotify watch id, directory watch) of its path after another listener's later watch took the path over */
	private final Map<PathListener, Pair<Integer, DirectoryWatch>> supersededWatches = new HashMap<PathListener, Pair<Integer, DirectoryWatch>>();

	@Override
	public void addWatch(File root, EnumSet<ChangeKind2> kinds, PathListener listener) throws IOException {
		String path = root.getAbsolutePath();
		int mask = toMask(kinds);
		WatchListener watchListener = new WatchListener(root, kinds, listener);
		DirectoryWatch watch;
		DirectoryWatch oldWatch = null;
		synchronized (watches) {
			int watchId = JNotify.addWatch(path, mask, true, watchListener);
			Pair<Integer, WatchListener> old = watches.put(path, new Pair<Integer, WatchListener>(watchId, watchListener));
			watch = new DirectoryWatch(this, path, watchListener, mask);
			PathListener owner = null;
			for (Map.Entry<PathListener, String> entry : paths.entrySet()) {
				if (entry.getValue().equals(path) && !supersededWatches.containsKey(entry.getKey())) {
					owner = entry.getKey();
				}
			}
			paths.put(listener, path);
			DirectoryWatch earlier = directoryWatches.put(path, watch);
			if (old != null && earlier != null && owner == listener) {
				// The same listener watches the path again; its earlier watch goes.
				if (!earlier.isRemoved()) {
					try {
						JNotify.removeWatch(old.first);
					} catch (JNotifyException e) {
						log.debug("could not remove watch of " + path, e);
					}
				}
				earlier.dispose();
				oldWatch = earlier;
			} else if (old != null && earlier != null && owner != null) {
				// The earlier listener still needs its watch; it goes when that listener is removed.
				supersededWatches.put(owner, new Pair<Integer, DirectoryWatch>(old.first, earlier));
			}
		}
		DeviceMonitor monitor = FacadeApplication.getService(DeviceMonitor.class);
		if (monitor != null) {
			if (oldWatch != null) {
				monitor.removeListener(oldWatch);
			}
			monitor.addListener(root, watch);
		}
	}

	@Override
	public void removeWatch(PathListener listener) {
		DirectoryWatch watch;
		Pair<Integer, DirectoryWatch> superseded;
		synchronized (watches) {
			String path = paths.remove(listener);
			superseded = supersededWatches.remove(listener);
			if (superseded != null) {
				if (!superseded.second.isRemoved()) {
					try {
						JNotify.removeWatch(superseded.first);
					} catch (JNotifyException e) {
						log.debug("could not remove watch of " + path, e);
					}
				}
				superseded.second.dispose();
			}
			// A later watch of the same path for another listener took the path over and stays.
			if (path == null || paths.containsValue(path)) {
				watch = null;
			} else {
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
		}
		DeviceMonitor monitor = FacadeApplication.getService(DeviceMonitor.class);
		if (monitor != null) {
			if (superseded != null) {
				monitor.removeListener(superseded.second);
			}
			if (watch != null) {
				monitor.removeListener(watch);
			}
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
