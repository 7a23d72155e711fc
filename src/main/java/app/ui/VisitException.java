package app.ui;

/**
 * A tree visitor failed while moving a child between folders.
 */
public class VisitException extends Exception {
}
