package app.ui;

/**
 * Marker interface for browser items.
 */
public interface Item extends FileNode3 {

}
