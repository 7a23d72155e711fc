/*
 * Base for refresh controllers tied to a browser context; it gives subclasses the context's
 * session and that session's sync controller.
 */
package app.ui;

/**
 * Common base providing a {@link BrowserContext} reference.
 */
public abstract class ContextHolder<L extends RefreshListener2> extends
		RefreshController<L> {

	protected BrowserContext context;

	public ContextHolder(BrowserContext context) {
		this.context = context;
	}

	protected Session2 getController() {
		return getSession().getSyncController();
	}

	protected UserSession2 getSession() {
		return context.getSession();
	}

}
