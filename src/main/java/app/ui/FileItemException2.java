/*
 * Abstract FileException with no extra state; subclasses choose their own kind.
 */
package app.ui;

public abstract class FileItemException2 extends FileException {
	protected FileItemException2(Exception cause, Path p, StorageType side, String message) {
		super(cause, p, side, message);
	}
}
