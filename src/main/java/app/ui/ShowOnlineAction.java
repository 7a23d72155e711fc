package app.ui;

/**
 * Opens the selected backup folder in the browser.
 */
public class ShowOnlineAction extends ContextAction2 {

    public ShowOnlineAction(SyncController context) {
        super(context);
    }

    @Override
    public String getText() {
        return Messages.getString("SyncOverviewWindow.4");
    }

    @Override
    public String getToolTipText() {
        return Messages.getString("ShowOnlineAction.desc");
    }

    @Override
    public void execute() {
        EntryNode folder = getContext().getAccount();
        if (folder != null) {
            getPresenter().getBrowserState().openFolder(folder);
        }
    }

    @Override
    public boolean isAvailable() {
        return getContext().getAccount() != null;
    }
}
