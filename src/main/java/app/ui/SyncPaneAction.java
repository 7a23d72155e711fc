/*
 * The base for sync-pane actions. It holds the given ActionContext and exposes that context's
 * presenter as the controller that subclasses bind their operations to.
 */
package app.ui;

public abstract class SyncPaneAction extends SyncAction
{
  private final ActionContext context;


  public SyncPaneAction(ActionContext context)
  {
    this.context = context;
  }


  public ActionContext getContext()
  {
    return this.context;
  }


  public BrowserContext getController()
  {
    return this.context.getPresenter();
  }
}
