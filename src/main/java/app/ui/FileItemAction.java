package app.ui;

/**
 * Fetches the selected files into the local cache without opening them.
 */
public class FileItemAction extends MenuAction {
    @Override
    public MenuAction bindContext(BrowserContext context, ViewContext params) {
        return super.init(context, ActionIdentifiers.FILE_DOWNLOAD_TO_CACHE_ACTION, params);
    }

    @Override
    protected void performAction(FileSelection selection, int mode) {
        for (FileView<?> file : selection.getFiles()) {
            if (file.getItem() instanceof ResourceNode) {
                ((ResourceNode) file.getItem()).tryRetrieve(false);
            }
        }
    }

    @Override
    protected boolean checkEnabled() {
        for (FileView<?> file : getSelection().getFiles()) {
            if (file.getItem() instanceof ResourceNode) {
                return true;
            }
        }
        return false;
    }
}
