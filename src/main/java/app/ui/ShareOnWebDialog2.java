/*
 * Dialog model around one ShareLink that supplies the window title and a header built from the
 * link's title. Both getters return that same link.
 */
package app.ui;

public class ShareOnWebDialog2 extends DialogBase {
    private final ShareLink shareSettings;

    public ShareOnWebDialog2(ShareLink aSettings) {
        shareSettings = aSettings;
    }

    public ShareLink getShareSettings() {
        return shareSettings;
    }

    /**
     * The share link publishes the key chosen in the dialog.
     */
    public ShareLink getPublisher() {
        return shareSettings;
    }

    @Override
    public String getTitle() {
        return Messages.getString("ShareOnWebDialog.ShellTitle"); //$NON-NLS-1$
    }

    @Override
    public ActionItem getHeader() {
        String subtitle = Messages.getString("ShareOnWebDialog.Subtitle"); //$NON-NLS-1$
        try {
            // A link with a secret gets an empty subtitle. If the check fails, the default
            // subtitle stays.
            if (shareSettings.hasSecret())
                subtitle = "";
        } catch (ContentException e) {
            // ignore
        }
        return new ActionItem(Messages.getString("ShareOnWebDialog.Title", shareSettings.getTitle()), subtitle); //$NON-NLS-1$
    }
}
