package app.ui;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Prepares the local storage folder under the data path before a session opens its stores.
 */
public final class DataPathSetup {
    private static final Logger log = LoggerFactory.getLogger(DataPathSetup.class);

    private DataPathSetup() {
    }

    /**
     * Creates the folder with any missing parents. A failure is only logged; the stores report it
     * again when they open.
     */
    public static void apply(File storageDir) {
        if (!storageDir.isDirectory() && !storageDir.mkdirs()) {
            log.warn("could not create the local storage folder {}", storageDir);
        }
    }
}
