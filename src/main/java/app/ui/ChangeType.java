package app.ui;

/**
 * Describes the type of modification applied to a file system object.
 */
public enum ChangeType {
    
    /**
     * Indicates that node was added.
     */
    ADDED, 
    
    /**
     * Indicates that node was removed.
     */
    REMOVED,
    
    /**
     * Indicates that contents of node changed.
     */
    MODIFIED
}
