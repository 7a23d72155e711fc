package app.ui;

/**
 * Locks for a move could not be applied.
 */
public class LockException extends Exception {
}
