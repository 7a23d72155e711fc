package app.ui;

/**
 * Marker interface.
 */
public interface Marker2
{
}
