package app.ui;

/**
 * The storage refused or failed the change.
 */
public class StorageException extends ServiceException {
}
