/*
 * Pane base holding its BrowserContext; subclasses supply the message and whether it is shown.
 */
package app.ui;

public abstract class LandingPane extends PaneBase
{
	private BrowserContext	bic;

	public LandingPane(BrowserContext bic)
	{
		this.bic = bic;
    }

	public BrowserContext getOptions()
    {
	    return bic;
    }

	public abstract boolean isMessageShown();

	public abstract String getMessage();
}
