package app.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners of one file node: change listeners, each held once, get every event, delete listeners
 * only DELETED.
 */
public class FileEventBroadcaster {
	private final CopyOnWriteArrayList<FileEventListener> changeListeners = new CopyOnWriteArrayList<FileEventListener>();
	private final List<FileEventListener> deleteListeners = new CopyOnWriteArrayList<FileEventListener>();

	public void addChangeListener(FileEventListener listener) {
		changeListeners.addIfAbsent(listener);
	}

	public void removeChangeListener(FileEventListener listener) {
		changeListeners.remove(listener);
	}

	public void addDeleteListener(FileEventListener listener) {
		deleteListeners.add(listener);
	}

	public void removeDeleteListener(FileEventListener listener) {
		deleteListeners.remove(listener);
	}

	public void onFileEvent(FileNode3 node, Category category, Object data) {
		for (FileEventListener listener : changeListeners) {
			listener.onFileEvent(node, category, data);
		}
		if (category == Category.DELETED) {
			for (FileEventListener listener : deleteListeners) {
				listener.onFileEvent(node, category, data);
			}
		}
	}
}
