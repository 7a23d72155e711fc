/*
 * Unchecked exception with no message or fields of its own.
 */
package app.ui;

public class InternalStateException extends RuntimeException { }
