/*
 * Footer whose details show only once a new folder name is set and validation returns null or a
 * non-error level.
 */
package app.ui;

class ReadyState extends Footer {
    final CreateFolderDialogModel parent;

    ReadyState(CreateFolderDialogModel parent) {
        this.parent = parent;
    }

    @Override
    public boolean isDetailsShown() {
        ValidationResult validation = parent.validate();
        if (parent.newFolderName == null){
            return false;
        }
        return validation == null ? true : ( validation.getType() != MessageLevel.ERROR);
    }
}
