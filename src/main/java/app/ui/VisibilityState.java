package app.ui;

/**
 * Tells whether a part of the view is currently shown.
 */
public interface VisibilityState {

    boolean isVisible();
}
