/*
 * Base pane that keeps the browser context it was created with and takes its title from the
 * current node's name.
 */
package app.ui;

public abstract class ContextPanel extends PaneBase
{
  private BrowserContext context;

  public ContextPanel(BrowserContext context)
  {
    this.context = context;
  }
  
  public BrowserContext getContext()
  {
    return this.context;
  }
  
  public String getTitle()
  {
    AbstractFileItem item = this.context.getBrowserState().getCurrentNode();
    return item.getName();
  }
}
