package app.ui;

import java.io.File;

/**
 * Pairs a file with its change kind. The kind is exposed only through toString.
 */
public class FileChangeEvent {

    private final File file;

    private final ChangeKind2 kind;

    /**
     * <p>
     * Creates a new file event.
     * </p>
     *
     * @param f the file causing this event
     */
    public FileChangeEvent(File f, ChangeKind2 kind) {
        this.file = f;
        this.kind = kind;
    }

    /**
     * <p>
     * Returns the file associated with this event.
     * </p>
     *
     * @return the file field
     */
    public File getFile() {
        return file;
    }

    /**
     * Returns a string representation of this event
     */
    @Override
    public String toString() {
        return "FileEvent: " + file + ":" + kind;
    }

}
