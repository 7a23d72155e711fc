/*
 * Adds the current selection to a favorites folder. createAction stores that folder, and it must
 * run before getName or performAction because both read it. performAction keeps only items not yet
 * marked favorite and hands them to the folder's copyItems, with this object as result handler. On
 * completion, RefreshAllTask is scheduled through FacadeApplication.asyncExec to refresh every
 * context's file tree.
 */
package app.ui;

public class AddToFavoritesAction extends SelectionFilterAction implements ResultHandler {
    private FolderLink favorites;

    public MenuAction createAction(BrowserContext context, ViewContext viewContext, FolderLink favorites) {
        super.bindContext(context, viewContext);
        this.favorites = favorites;
        return this;
    }

    @Override
    public String getName() {
        try {
            // Waits, with a limit of 1000, for the folder so its name can be shown. A
            // ContentException gives a fixed fallback label, and an interruption restores the
            // interrupt flag and shows "...".
            this.favorites.waitFor(1000);
            return Messages.getString("FileAddToFavoritesItem.FolderFavorites", Formatter.escapeAmpersands(this.favorites.getNameString()));
        } catch (ContentException e) {
            return DialogMessages.getTextFive();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return "...";
        }
    }

    @Override
    protected void performAction(FileSelection selection, int mouseButton) throws ContentException {
        AbstractFileItem2[] items = selectItems(selection, false);
        this.favorites.copyItems(items, this);
    }

    @Override
    public void handleEvent(Transaction transaction, ServiceException error) {
    }

    @Override
    public void handleCompletion(Transaction transaction) {
        FacadeApplication.asyncExec(new RefreshAllTask(this));
    }
}
