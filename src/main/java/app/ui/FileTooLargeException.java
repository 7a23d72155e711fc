/*
 * Exception of kind FILETOLARGEFORWUALA, which ChangeRegistry.fail records as a failure and
 * reports instead of rescanning.
 */
package app.ui;

public class FileTooLargeException extends FileItemException2 {

    protected FileTooLargeException(Exception cause, Path path, StorageType provider, String reason) {
        super(cause, path, provider, reason);
    }

    @Override
    public ErrorKind getKind() {
        return ErrorKind.FILETOLARGEFORWUALA;
    }

}
