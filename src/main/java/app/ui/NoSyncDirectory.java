/*
 * File-system Lucene directory whose sync does nothing, so sync never forces files to disk.
 */
package app.ui;

import java.io.File;
import java.io.IOException;

import org.apache.lucene.store.SimpleFSDirectory;

public class NoSyncDirectory extends SimpleFSDirectory {

    public NoSyncDirectory(File path) throws IOException {
        super(path);
    }

    @Override
    public void sync(String name) {
    }
}
