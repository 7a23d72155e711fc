/*
 * Checked exception type that adds no fields, constructors or methods of its own.
 */
package app.ui;

public class AppException extends Exception {
}
