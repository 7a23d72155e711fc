package app.ui;

/**
 * Marker interface that declares no methods.
 */
public interface RequestSender2 {
}
