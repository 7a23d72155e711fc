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
    MODIFIED,

    /**
     * A file was added in the folder or any of its subfolders.
     */
    NEW_FILE_IN_ANY_SUBFOLDER,

    /**
     * A comment was added in the folder or any of its subfolders.
     */
    NEW_COMMENT_IN_ANY_SUBFOLDER,

    /**
     * A comment was added at one target.
     */
    NEW_COMMENT_AT_TARGET;

    public boolean isComment() {
        return this == NEW_COMMENT_IN_ANY_SUBFOLDER || this == NEW_COMMENT_AT_TARGET;
    }
}
