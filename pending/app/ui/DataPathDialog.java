package app.ui;

import java.io.File;

/**
 * Dialog model for the case the user's local storage path does not exist or is invalid.
 */
public class DataPathDialog extends DialogPage {
    private VolumeInfo volume;
    private File path;
    private boolean changed = false;

    public DataPathDialog(VolumeInfo volume) {
        super(new PageInfo(Messages2.getString("DataPathNotExistingDialog.3"), Messages2.getString("DataPathNotExistingDialog.4")));
        this.volume = volume;
        // Starts from the volume's current root, so the header shows the path that failed.
        this.path = volume.getRoot();
    }

    public PageHeader createHeader() {
        return new PageHeader(Messages2.getString("DataPathNotExistingDialog.5"), path.getAbsolutePath());
    }

    public String getTitle() {
        return Messages2.getString("ErrorDialogFacade.1");
    }

    public File getDataPath() {
        return path;
    }

    public boolean isChanged() {
        return changed;
    }

    /**
     * Accepts only an empty, writable folder; changed is set only when one is accepted.
     */
    public void setDataPath(File path) throws UserException {
        if (volume.isEmptyFolder(path)) {
            if (path.canWrite()) {
                this.path = path;
                changed = true;
            }
            else throw new UserException(Messages2.getString("Error.AllLocalDataProperties.3"), false);
        }
        else {
            throw new UserException(Messages2.getString("DataPathNotExistingDialog.InvalidNewPath"), false);
        }
    }

}
