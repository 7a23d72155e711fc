package app.ui;

import java.io.File;
import java.util.EnumSet;

import net.contentobjects.jnotify.JNotifyListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives the JNotify events of one watched root and hands the changed path, relative to the
 * root, to its PathListener. Only the change kinds asked for are passed on.
 */
class WatchListener implements JNotifyListener {
	private static final Logger log = LoggerFactory.getLogger(WatchListener.class);

	private final File root;
	private final EnumSet<ChangeKind2> kinds;
	private final PathListener listener;

	WatchListener(File root, EnumSet<ChangeKind2> kinds, PathListener listener) {
		this.root = root;
		this.kinds = kinds;
		this.listener = listener;
	}

	@Override
	public void fileCreated(int watchId, String rootPath, String name) {
		report(name, ChangeKind2.CREATED);
	}

	@Override
	public void fileDeleted(int watchId, String rootPath, String name) {
		report(name, ChangeKind2.DELETED);
	}

	@Override
	public void fileModified(int watchId, String rootPath, String name) {
		report(name, ChangeKind2.MODIFIED);
	}

	@Override
	public void fileRenamed(int watchId, String rootPath, String oldName, String newName) {
		if (oldName != null) {
			report(oldName, ChangeKind2.NAME_CHANGED_OLD);
		}
		report(newName, oldName != null ? ChangeKind2.NAME_CHANGED_NEW : ChangeKind2.CREATED);
	}

	private void report(String name, ChangeKind2 kind) {
		if (kinds.contains(kind)) {
			dispatch(new FileChangeEvent(new File(root, name), kind));
		}
	}

	/**
	 * The root itself is reported as the root path, which makes the listener look at everything.
	 */
	void dispatch(FileChangeEvent event) {
		String rootPath = root.getAbsolutePath();
		String filePath = event.getFile().getAbsolutePath();
		String relative = filePath.startsWith(rootPath) ? filePath.substring(rootPath.length()) : filePath;
		try {
			listener.onPathChanged(new Path(relative));
		} catch (InvalidFileNameException e) {
			log.debug("ignoring change of " + event, e);
		}
	}
}
