package app.ui;

/**
 * Thrown by VersionedMeta.mergeCheck when the peer has the same entry, version and salt.
 */
public class VersionConflictException extends Exception {
}
