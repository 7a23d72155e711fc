package app.ui;

/**
 * Base of the models behind the browser's header panes: the browser window they describe, and the
 * pane that shows them as the refresh listener.
 */
public abstract class HeaderFacadeBase extends RefreshController<RefreshListener2> {
	private final BrowserContext browserContext;

	protected HeaderFacadeBase(BrowserContext browserContext) {
		this.browserContext = browserContext;
	}

	public BrowserContext getBrowserContext() {
		return browserContext;
	}
}
