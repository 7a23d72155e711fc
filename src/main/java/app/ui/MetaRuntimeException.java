/*
 * An unchecked exception with no message, cause or fields of its own.
 */
package app.ui;

public class MetaRuntimeException extends RuntimeException {
}
