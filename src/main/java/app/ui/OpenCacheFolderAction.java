package app.ui;

/**
 * Opens the disk cache folder with the program the system associates with folders.
 */
class OpenCacheFolderAction extends MenuAction {

    @Override
    protected void performAction(FileSelection selection, int arg) {
        FacadeApplication.getService(ImageLookup.class).removeImage(FacadeApplication.getDisplay(),
                SettingsHolder.getInstance().getSettings().getBlobFile().getPath());
    }

    @Override
    public String getName() {
        return Messages.getString("Systray.openCacheFolder");
    }
}
