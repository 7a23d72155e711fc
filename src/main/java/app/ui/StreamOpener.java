package app.ui;

import java.io.IOException;

/**
 * Reads the media information of a file, by its name; null when there is none.
 */
public interface StreamOpener {

    MediaInfo openStream(FileEntry3 resource, String name) throws IOException;
}
