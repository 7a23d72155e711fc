/*
 * Wizard for finding and joining groups. It starts on a search page, uses FindGroupsFooter for the
 * button labels, and lazily creates the search and summary facades that its pages reach through
 * the getters.
 */
package app.ui;

public class ListDialogRequest extends PageFacade {
    private GroupSearchFacade searchFacade;
    private GroupSummaryFacade summaryFacade;
    private final BrowserContext context;

    public ListDialogRequest(BrowserContext context) {
        super(new GroupSearchFacade(context.getSession()));
        this.context = context;
    }

    protected ActionItem createWizardHeader() {
        return new ActionItem(Messages.getString("FindGroupsWizardFacade.header"));
    }

    public String getTitle() {
        return Messages.getString("FindGroupsWizardFacade.title");
    }

    public Footer createFooter() {
        return new FindGroupsFooter(this);
    }

    public GroupSearchFacade getSearchFacade() {
        // Created on first call and cached. This instance is separate from the search facade
        // handed to the superclass as the first page.
        if (searchFacade == null) {
            searchFacade = new GroupSearchFacade(context.getSession());
        }
        return searchFacade;
    }

    public GroupSummaryFacade getSummaryFacade() {
        if (summaryFacade == null) {
            summaryFacade = new GroupSummaryFacade(context);
        }
        return summaryFacade;
    }

    public BrowserContext getContext() {
        return context;
    }
}
