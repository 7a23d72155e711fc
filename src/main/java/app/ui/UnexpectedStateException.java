package app.ui;

/**
 * Thrown by TimeLimitedComparator once its deadline has passed, to abort a sort midway.
 */
public class UnexpectedStateException extends RuntimeException {
}
