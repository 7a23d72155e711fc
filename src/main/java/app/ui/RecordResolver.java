package app.ui;

/**
 * Opens an image reader for a file.
 */
public interface RecordResolver {

    ImageReader2 openRecord(FileEntry3 file) throws WrappedException2;
}
