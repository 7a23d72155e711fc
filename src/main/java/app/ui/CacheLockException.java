package app.ui;

import java.io.File;

/**
 * Exception concerning a cache file. The message includes the file's path, size and whether it is a regular file.
 */


public class CacheLockException extends CloseReason {
    private final File file;

    public CacheLockException(final String s, final File file) {
        super(s);
        this.file = file;
    }

    public CacheLockException(final Exception e, final File file) {
        super(e);
        this.file = file;
    }

    public CacheLockException(final String s, final Exception e, final File file) {
        super(s, e);
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    /**
     * A null file gives only the base message.
     */
    @Override
    public String getMessage() {
        if (file == null) {
            return super.getMessage();
        }

        // File.length() returns 0 for a missing file, so size 0 does not prove an empty file.
        return super.getMessage() + ", file: " + file.getAbsolutePath() + " of size " + file.length() + ", " + file.isFile();
    }
}
