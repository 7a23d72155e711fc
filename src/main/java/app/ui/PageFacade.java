package app.ui;

/**
 * Model of a wizard window: its first page, the page on show and the window that moves between
 * pages. The header is built once by createWizardHeader and filled in by the page on show.
 */
public abstract class PageFacade extends DialogBase {

    private PaneBinding firstPage;
    private PaneBinding currentPage;
    private ActionItem header;

    protected PageFacade(PaneBinding firstPage) {
        setFirstPage(firstPage);
    }

    protected void setFirstPage(PaneBinding page) {
        this.firstPage = page;
        this.currentPage = page;
    }

    /**
     * The binding of the page on show; subclasses may supply it themselves.
     */
    public PaneBinding getPaneBinding() {
        return currentPage;
    }

    /**
     * The binding the wizard starts from.
     */
    public PaneBinding getInitialPage() {
        return firstPage;
    }

    public void setCurrentPage(PaneBinding page) {
        this.currentPage = page;
        if (header != null && page != null) {
            page.showItem(header);
        }
    }

    /**
     * The wizard window showing this model.
     */
    public WizardNavigator getNavigator() {
        return (WizardNavigator) getListener();
    }

    protected abstract ActionItem createWizardHeader();

    @Override
    public ActionItem getHeader() {
        if (header == null) {
            header = createWizardHeader();
            if (currentPage != null) {
                currentPage.showItem(header);
            }
        }
        return header;
    }
}
