package app.ui;

/**
 * The store that holds a tree of remote nodes: a device, a share or a managed session.
 */
public interface Node3 extends StorageProvider2 {
}
