package app.ui;

public class ListDialogRequest extends PageFacade {
    private GroupSearchFacade searchFacade;
    private GroupSummaryFacade summaryFacade;
    private final ActionContext context;

    /**
     * The search facade handed to the superclass is a separate instance from the lazily created
     * one returned by getSearchFacade().
     */
    public ListDialogRequest(ActionContext context) {
        super(new GroupSearchFacade(context.getSession()));
        this.context = context;
    }

    protected PageHeader buildHeader() {
        return new PageHeader(Messages2.getString("FindGroupsWizardFacade.header"));
    }

    public String getTitle() {
        return Messages2.getString("FindGroupsWizardFacade.title");
    }

    public PageInfo createFooter() {
        return new FindGroupsFooter(this);
    }

    /**
     * Created on first use and then reused, so results and the search term survive moving between
     * wizard steps.
     */
    public GroupSearchFacade getSearchFacade() {
        if (searchFacade == null) {
            searchFacade = new GroupSearchFacade(context.getSession());
        }
        return searchFacade;
    }

    /**
     * Lazily created once; later calls return the same facade and its collected name lists.
     */
    public GroupSummaryFacade getSummaryFacade() {
        if (summaryFacade == null) {
            summaryFacade = new GroupSummaryFacade(context);
        }
        return summaryFacade;
    }

    public ActionContext getContext() {
        return context;
    }
}
