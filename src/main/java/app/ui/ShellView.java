/*
 * Operations on a shell-based view, which also receives refresh and member events through the two
 * interfaces it extends.
 */
package app.ui;

/**
 * Facade for a secondary window
 */
public interface ShellView extends RefreshListener2, MembersListener {

	public void close();

	public BrowserContext getViewContext();

	public void activate();

	public void goUp();

	public void goDown();

	public ColorCache getToolbar();

	public void updateView();

	public void clearView();

}
