package app.ui;

/**
 * An element could not be created in the target folder.
 */
public class ElementCreationException extends Exception {
}
