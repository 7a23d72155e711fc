/*
 * A checked exception with no message and no cause, carrying meaning only by its type.
 */
package app.ui;

public class DuplicateException extends Exception {
}
