package app.ui;

/**
 * Opens the fragment files dialog for the browser context's session.
 */
public class ShowFragmentFilesAction extends MenuAction {

    @Override
    public MenuAction bindContext(BrowserContext context, ViewContext view) {
        return super.init(context, Messages.getString("FragmentFiles.Title"), view);
    }

    @Override
    protected void performAction(FileSelection selection, int flags) {
        getApplication().showErrorDetail(getShell(), new ErrorDetail(getParentContext()));
    }
}
