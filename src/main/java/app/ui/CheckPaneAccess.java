package app.ui;

/**
 * Marker argument of the public {@link CursorHoverListener} constructor; it carries nothing.
 */
public final class CheckPaneAccess {

    private CheckPaneAccess() {
    }
}
