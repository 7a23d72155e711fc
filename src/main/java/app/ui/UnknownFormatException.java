/*
 * Checked exception with no members beyond those of Exception.
 */
package app.ui;

public class UnknownFormatException extends Exception {
}
