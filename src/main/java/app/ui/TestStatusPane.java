/*
 * Dialog that lists the checks of a TestHarness taken from a DirectAccessService, each with a
 * boolean result. The constructor reads the labels, sizes a results array to match, and submits a
 * TestResultUpdater that fills the array in the background through set.
 */
package app.ui;

public class TestStatusPane extends DialogBase
{
    String[] labels;
    private Boolean[] results;
    private DirectAccessService source;

    public TestStatusPane(DirectAccessService source) throws UserException
    {
        super(new Footer(DialogMessages.getOkText(), null));
        this.source = source;
        TestHarness test = source.getTest();
        this.labels = test.getLabels();
        // Boolean objects rather than booleans, so an entry stays null until its result has been
        // fetched, and getResults can return nulls.
        this.results = new Boolean[this.labels.length];
        TaskExecutor.SHARED.submit(new TestResultUpdater(this, test));
    }

    final void set(int i, boolean b)
    {
        this.results[i] = b;
        this.scheduleUpdate();
    }
    
    public String getSummary()
    {
        return this.source.getDebugText(false);
    }

    @Override
    public ActionItem getHeader()
    {
        return new ActionItem(Messages.getString("JLanStatusFacade.13"), Messages.getString("JLanStatusFacade.14"));
    }

    @Override
    public String getTitle()
    {
        return Messages.getString("JLanStatusFacade.15");
    }

    public String[] getLabels()
    {
        return this.labels;
    }

    public Boolean[] getResults()
    {
        return this.results;
    }

    public String getLink()
    {
        return Messages.markExternalLinks(Messages.getString("ProblemsPane.SeeFAQ", 
            Messages.createLink(LinkTarget.EXTERNAL, ButtonStyles.fileSystemIntegrationHelpUrl())));
    }
}
