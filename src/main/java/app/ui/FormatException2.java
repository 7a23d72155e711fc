package app.ui;

/**
 * Means the data could not be interpreted properly.
 */
public class FormatException2 extends Exception {
}
