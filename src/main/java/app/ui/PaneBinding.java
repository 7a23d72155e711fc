package app.ui;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Model of one wizard page: button states, labels and navigation targets. The page controls that
 * show it register as refresh listeners and are refreshed on the display thread when it changes.
 */
public abstract class PaneBinding {

    private final CopyOnWriteArrayList<RefreshListener2> refreshListeners = new CopyOnWriteArrayList<RefreshListener2>();

    /** A listener added twice is kept once. */
    public void addRefreshListener(RefreshListener2 listener) {
        refreshListeners.addIfAbsent(listener);
    }

    /**
     * May be called from any thread; disposed listeners are dropped.
     */
    public void notifyChanged() {
        for (final RefreshListener2 listener : refreshListeners) {
            if (listener.isDisposed()) {
                refreshListeners.remove(listener);
            } else {
                FacadeApplication.asyncExecWidget(listener.getControl(), new Runnable() {
                    @Override
                    public void run() {
                        listener.refresh2();
                    }
                });
            }
        }
    }

    /** Fills the wizard header item with this page's text. */
    public void populateView(ActionItem item) {
    }

    /** Shows the header item only while this page is enabled. */
    public void showItem(ActionItem item) {
        populateView(item);
        item.setVisible(isEnabled());
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isReadOnly() {
        return !isEnabled();
    }

    public boolean isBackEnabled() {
        return !isBackHidden();
    }

    public boolean isBackHidden() {
        return false;
    }

    public boolean isNextEnabled() {
        return true;
    }

    public boolean isNextVisible() {
        return !isLastPage();
    }

    public boolean isFinishEnabled() {
        return isLastPage();
    }

    public boolean isLastPage() {
        return false;
    }

    public boolean isCloseVisible() {
        return isLastPage();
    }

    /** @return the footer link of this page, or null for none. */
    public String getLink() {
        return null;
    }

    /** @return the page to show on cancel, or -1 to close the wizard. */
    public int getCancelPageIndex() {
        return -1;
    }

    /** @return the label of the finish button, or null for the wizard's default. */
    public String getFinishText() {
        return null;
    }

    /** @return the label of the retry button, or null for the wizard's default. */
    protected String getRetryText() {
        return null;
    }

    /** Takes over the page's input before the wizard leaves the page. */
    public void applyChanges() throws InterruptedException, UserException {
    }
}
