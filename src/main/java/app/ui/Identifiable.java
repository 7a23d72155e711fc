package app.ui;

/**
 * An element that is identified by its entry key.
 */
public interface Identifiable {
    ElementKey getEntry();
}
