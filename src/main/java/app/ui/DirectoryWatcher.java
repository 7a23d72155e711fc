/*
 * Watches a directory for the given change kinds and reports changed paths to a PathListener.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.Set;

public interface DirectoryWatcher {

    public void watch(File dir, Set<ChangeKind2> kinds, PathListener listener) throws IOException;

    public void registerHandler(PathListener theDeepCountingListener);
}
