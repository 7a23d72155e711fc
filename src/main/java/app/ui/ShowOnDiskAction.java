/*
 * Acts on the local side of the selected backup. The label depends on the Preferences level.
 * execute passes the display and the path of the first LocalPath location, source before target,
 * to the ImageLookup service's removeImage. isAvailable needs at least one LocalPath location that
 * reports itself supported under the current config.
 */
package app.ui;

public class ShowOnDiskAction extends ContextAction2 {

    public ShowOnDiskAction(SyncController context) {
        super(context);
    }

    @Override
    public String getText() {
        // Level 1 picks the .mac message key, and any other level picks the generic one.
        return FacadeApplication.getService(Preferences.class).getLevel() == 1 ? Messages.getString("SyncOverviewWindow.5.mac") : Messages.getString("DownloadsPane.ShowOnDisk");
    }

    @Override
    public void execute() {
        BackupInfo backup = this.getContext().getSyncSelection();
        if (backup != null) {
            try {
                Location location = backup.getSourceLocation();
                if (location instanceof LocalPath) {
                    FacadeApplication.getService(ImageLookup.class).removeImage(this.getContext().getShell().getDisplay(), ((LocalPath) location).getPathString());
                } else {
                    location = backup.getTargetLocation();
                    if (location instanceof LocalPath) {
                        FacadeApplication.getService(ImageLookup.class).removeImage(this.getContext().getShell().getDisplay(), ((LocalPath) location).getPathString());
                    }
                }
            } catch (ContentException e) {
                this.getContext().getPresenter().showError(new UserException(e));
            }
        }

    }

    @Override
    public boolean isAvailable() {
        BackupInfo backup = this.getContext().getSyncSelection();
        if (backup == null) {
            return false;
        } else {
            boolean available = false;

            try {
                // If the first check throws, available stays false; if only the second throws, the
                // source result is kept. For example, a supported local source with a failing
                // target lookup still yields true.
                available = backup.getSourceLocation() instanceof LocalPath && backup.getSourceLocation().isSupported(ClientApplication.currentContext().getConfig());
                available = available || backup.getTargetLocation() instanceof LocalPath && backup.getTargetLocation().isSupported(ClientApplication.currentContext().getConfig());
            } catch (ContentException e) {
                ;
            }

            return available;
        }
    }

    @Override
    public String getToolTipText() {
        return this.getText();
    }
}
