package app.ui;

/**
 * The operation can't be completed now and may succeed when tried again.
 */
public class RetryException extends Exception {
}
