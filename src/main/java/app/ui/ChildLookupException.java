package app.ui;

/**
 * A child to replace could not be looked up.
 */
public class ChildLookupException extends Exception {
}
