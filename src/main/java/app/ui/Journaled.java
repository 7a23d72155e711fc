package app.ui;

/**
 * Marks an element that keeps its children in a journal of child changes.
 */
public interface Journaled {
}
