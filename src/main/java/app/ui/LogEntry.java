/*
 * One queued change for a ChangeTracker: an operation, the path it applies to and, optionally, the
 * element involved, whose key identifies the owner.
 */
package app.ui;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Queued change, tracked as LogEntry. A LogEntry expires after the timeout of its tracker.
 * 
 */
class LogEntry {
	final long expirationTime;
	@Nonnull
	private final Path path;
	@Nullable
	private final VersionedFile element;
	@Nonnull
	private final ChangeKind operation;

	final ChangeTracker owner;
	
	public LogEntry(ChangeTracker owner, @Nonnull ChangeKind operation, @Nonnull Path path, @Nullable VersionedFile item) {
		this.owner = owner;
		this.path = path;
		this.element = item;
		this.operation = operation;
		// Expiry is fixed at creation: with a tracker timeout of 5000 ms, an entry made at time t
		// becomes due at t + 5000.
		expirationTime = System.currentTimeMillis() + owner.timeout;
	}

	@Override
	public String toString() {
		return new StringBuffer(). //
			append(this.operation.toString()). //
			append("(").append(this.path.toString()). //
			append("(").append(this.element). //
			append("))").toString();
	}

	public boolean matchesPath(Path path) {
		return this.path.equals(path);
	}

	public boolean isOwnedBy(ElementKey ownerId) {
		// An entry without an element has no owner, so it never matches; ownerId itself must be
		// non-null.
		return ownerId.equals(getOwnerUser());
	}

	public boolean isOperation(ChangeKind testOperation) {
		return testOperation.equals(this.operation);
	}

	@Nonnull
	public ChangeKind getOperation() {
		return operation;
	}

	@Nonnull
	public Path getPath() {
		return this.path;
	}

	@Nullable
	public ElementKey getOwnerUser() {
		if (element == null)
			return null;
		return element.getEntry();
	}

	public VersionedFile getElement() {
		return element;
	}
}
