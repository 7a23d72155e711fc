package app.ui;

/**
 * Sends the selected files to friends: the friend action under the share-with-friends label.
 */
public class ShowFilesAction extends FriendAction {
    @Override
    public MenuAction bindContext(BrowserContext context, ViewContext viewContext) {
        return configure(context, ActionIdentifiers.FILE_SHARE_WITH_FRIENDS, viewContext);
    }
}
