package app.ui;

/**
 * Shows the current advertisement. No ad service is bundled, so the stand-in below never has an
 * ad to show and the action stays disabled.
 */
public class ShowAdsAction extends MenuAction {

    @Override
    public MenuAction bindContext(BrowserContext context, ViewContext view) {
        return super.init(context, Messages.getString("AdsPropertiesFacade.0"), view);
    }

    @Override
    protected boolean checkEnabled() {
        return currentAdUrl() != null;
    }

    @Override
    protected void performAction(FileSelection selection, int flags) {
        String url = currentAdUrl();
        if (url != null) {
            showMessage(getDisplay(), url, true);
        }
    }

    /** Ad service stand-in: there are no ads. */
    private static String currentAdUrl() {
        return null;
    }
}
