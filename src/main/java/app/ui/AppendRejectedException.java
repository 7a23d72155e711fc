package app.ui;

/**
 * thrown when an append is refused because the log is closed or has
 * already reached the expected position.
 */
public class AppendRejectedException extends Exception {
}
