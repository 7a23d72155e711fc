/*
 * A FormatException2 subtype that adds no members of its own.
 */
package app.ui;

public class StrictFormatException extends FormatException2 {
}
