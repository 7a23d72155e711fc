package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.EnumSet;

/**
 * Watches local folders and reports changed paths to their listeners.
 */
public interface FileMonitor {

	void addWatch(File root, EnumSet<ChangeKind2> kinds, PathListener listener) throws IOException;

	void removeWatch(PathListener listener);
}
