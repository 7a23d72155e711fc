package app.ui;

/**
 * What may be done to a file store entry. An entry that is not read-only may be written and
 * deleted.
 */
public interface AccessRights2 {

    boolean isReadOnly();

    default boolean isWritable() {
        return !isReadOnly();
    }

    default boolean canDelete() {
        return !isReadOnly();
    }
}
