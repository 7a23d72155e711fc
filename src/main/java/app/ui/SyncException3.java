/*
 * Base of the sync exception hierarchy: it records the path and storage side of a failure and
 * builds a combined message. Subclasses override getKind, which is GENERIC here.
 */
package app.ui;

import javax.annotation.Nonnull;

public class SyncException3 extends Exception {
	private final Path path;
	private final StorageType side;

	public SyncException3(Exception cause, @Nonnull Path p, @Nonnull StorageType side, @Nonnull String message) {
		// The root path is shown as ROOT, for example "Path:ROOT Side: <side> Message:<text>".
		super("Path:" + (p.isRoot() ? "ROOT" : p) + " Side: " + side + " Message:" + message, cause);
		this.path = p;
		this.side = side;
	}

	public ErrorKind getKind() {
		return ErrorKind.GENERIC;
	}

	public Path getPath() {
		return path;
	}

	public StorageType getSide() {
		return side;
	}
}
