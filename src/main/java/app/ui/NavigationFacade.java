/*
 * Backs the navigation bar of one browser context. Back, forward and up delegate to actions
 * fetched once from the context's action factory, and each posts a usage message first when the UI
 * language is English. The facade also resolves the current URL and icon and opens typed
 * locations, retrying once with a URI built from the text. It requests a view update whenever the
 * selection handler reports a new selection.
 */
package app.ui;

import java.net.URISyntaxException;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NavigationFacade extends ContextHolder<RefreshListener2> implements ListEventListener {

    private static final Logger log = LoggerFactory.getLogger(NavigationFacade.class);

    /**
     * Holds the latest result of replaceRef; each getHistoryMenu call swaps it, and dispose
     * releases it.
     */
    private ImageRef historyMenu;
    private final MenuAction backAction;
    private final MenuAction forwardAction;
    private final MenuAction upAction;

    public NavigationFacade(BrowserContext facade) {
        super(facade);
        this.backAction = facade.getActionFactory().getBackAction(null);
        this.forwardAction = facade.getActionFactory().getForwardAction(null);
        this.upAction = facade.getActionFactory().getUpAction(null);
        context.getViewManager().getSelectionHandler().addListener(this);
    }

    /**
     * Does nothing when the back action is disabled. Only the language is compared, so any English
     * variant such as en-GB also posts the message, which always goes out before the action runs.
     */
    public void goBack() {
        if (backAction.isEnabled()) {
            if (Messages.getCurrentLocale().getLanguage().equals(Locale.ENGLISH.getLanguage())) {
                RequestDispatcher.post(new ActionMessage(getController().getNodeSpace().getUserId().toLong(),
                        "Toolbar.BackButton", false));
            }
            backAction.execute();
        }
    }

    public void goForward() {
        if (forwardAction.isEnabled()) {
            if (Messages.getCurrentLocale().getLanguage().equals(Locale.ENGLISH.getLanguage())) {
                RequestDispatcher.post(new ActionMessage(getController().getNodeSpace().getUserId().toLong(),
                        "Toolbar.ForwardButton", false));
            }
            forwardAction.execute();
        }
    }

    public void goUp() {
        if (upAction.isEnabled()) {
            if (Messages.getCurrentLocale().getLanguage().equals(Locale.ENGLISH.getLanguage())) {
                RequestDispatcher.post(new ActionMessage(getController()
                        .getNodeSpace().getUserId().toLong(), "Toolbar.UpButton", false));
            }
            upAction.execute();
        }
    }

    /**
     * Falls back to a localized message when the URL cannot be produced.
     */
    public String getUrl() {
        try {
            return context.getBrowserState().getUrl();
        } catch (ContentException e) {
            return Messages.getString("FolderContext.0");
        }
    }

    public ImageRef getHistoryMenu() {
        ImageSource menu = context.getBrowserState().getIcon();
        historyMenu = ImageRef.replaceRef(historyMenu, menu);
        return historyMenu;
    }

    public void dispose() {
        if (historyMenu != null) {
            historyMenu.dispose();
            historyMenu = null;
        }
    }

    /**
     * Parse errors from navigateToUrl arrive as ArrayIndexOutOfBoundsException; they are logged
     * and wrapped so the outer handler treats them like any other UserException. Aborted
     * navigation is ignored. A UserException caused by UrlException on the first attempt triggers
     * one retry with the text converted by UriUtils, and autoFix true stops any further retry. If
     * the conversion fails, the original error is shown.
     */
    private void openLocation(String locationToOpen, boolean autoFix) {
        try {
            try {
                context.getBrowserState().navigateToUrl(locationToOpen);
            } catch (ArrayIndexOutOfBoundsException e) {
                log.error("Parsing " + locationToOpen, e);
                throw new UserException(e);
            }
        } catch (TaskAbortException e) {
            // cancellation is OK
        } catch (UserException e) {
            if (e.getCause() instanceof UrlException && !autoFix) {
                try {
                    openLocation(UriUtils.createURI(locationToOpen).toString(), true);
                } catch (URISyntaxException e2) {
                    context.showError(e);
                }
            } else {
                context.showError(e);
            }
        }
    }

    public void openPath(final String navPathValue) {
        openLocation(navPathValue, false);
    }

    public String getLabel() {
        return Messages.getString("NavigationFacade.3");
    }

    public boolean canGoBack() {
        return context.getBrowserState().getCurrentNode().isSelectable();
    }

    public boolean canGoForward() {
        return context.getBrowserState().getCurrentNode().hasFailure();
    }

    public void reload() {
        context.getActionFactory().refreshAll();
    }

    @Override
    public void onGroupChanged(FolderItem2 group, Category category, Object oldValue) {
    }

    @Override
    public void onItemChanged(AbstractFileItem2 node, Category category, Object oldValue) {
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    /**
     * Of the listener callbacks, only this one triggers a refresh; group, item and enable
     * notifications are ignored.
     */
    @Override
    public void onSelectionChanged(FileSelection oldView, FileSelection newView) {
        dispatchUpdate();
    }

}
