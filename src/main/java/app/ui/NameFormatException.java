package app.ui;

/**
 * A name does not have the required format.
 */
public class NameFormatException extends Exception {
}
