/*
 * Delete strategies; combine keeps a mode only when both sides agree or the other is null,
 * otherwise NONE.
 */
package app.ui;

public enum DeleteMode {
    NONE, DIRECT, MOVE_TO_BIN, REMOVE_FROM_BIN;

    public DeleteMode combine(DeleteMode deleteMode) {
        return deleteMode == null || deleteMode == this ? this : NONE;
    }
}
