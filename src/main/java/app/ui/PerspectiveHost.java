/*
 * Lets filters report filter types raised or cleared and reach the controller.
 */
package app.ui;

public interface PerspectiveHost
{
	public void onFilterChanged(FilterType type);
	
	public void onFilterCleared(FilterType type);

	public BrowserContext getController();
}
