package app.ui;

/**
 * A folder as resolved from its path.
 */
public interface FolderRequest extends FileRequest {
}
