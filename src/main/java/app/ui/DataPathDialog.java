/*
 * Holds the state behind a dialog shown when the local data folder is missing. It starts from the
 * volume's root and shows that path in the header. A new folder replaces it only after checks, and
 * a changed flag records that it was replaced, so the caller can read the result back with
 * getDataPath.
 */
package app.ui;

import java.io.File;

/**
 * Dialog model for the case the user's local storage path does not exist or is invalid.
 */
public class DataPathDialog extends DialogBase {
    private PathProvider volume;
    private File path;
    private boolean changed = false;

    public DataPathDialog(PathProvider volume) {
        super(new Footer(Messages.getString("DataPathNotExistingDialog.3"), Messages.getString("DataPathNotExistingDialog.4")));
        this.volume = volume;
        // Starts from the volume root, so the header shows the current failing location until
        // setDataPath succeeds.
        this.path = volume.getRoot();
    }

    public ActionItem getHeader() {
        return new ActionItem(Messages.getString("DataPathNotExistingDialog.5"), path.getAbsolutePath());
    }

    public String getTitle() {
        return Messages.getString("ErrorDialogFacade.1");
    }

    public File getDataPath() {
        return path;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setDataPath(File path) throws UserException {
        // The empty-folder check runs first. A folder that is not an empty one gets the
        // invalid-path error; an empty folder that cannot be written to gets the other error.
        if (volume.isEmptyFolder(path)) {
            if (path.canWrite()) {
                this.path = path;
                changed = true;
            }
            else throw new UserException(Messages.getString("Error.AllLocalDataProperties.3"), false);
        }
        else {
            throw new UserException(Messages.getString("DataPathNotExistingDialog.InvalidNewPath"), false);
        }
    }

}
