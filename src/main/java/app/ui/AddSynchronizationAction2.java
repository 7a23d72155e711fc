/*
 * An action that is always offered. When run, it hands the work to an AddSynchronizationOperation
 * bound to this pane's controller, so the add-sync flow opens over this pane's shell.
 */
package app.ui;

public class AddSynchronizationAction2 extends SyncPaneAction
{
  public AddSynchronizationAction2(ActionContext context)
  {
    super(context);
  }


  @Override
  public String getText()
  {
    return Messages.getString("FileAddSynchronizationAction.name");
  }


  @Override
  public void execute()
  {
    // The operation is created with its silent flag set to false.
    AddSynchronizationAction action = new AddSynchronizationOperation(this, false);
    // The operation is bound to the controller before execute runs, so it has a browser context to
    // work in.
    action.bindContext(getController(), null);
    action.execute();
  }


  @Override
  public boolean isAvailable()
  {
    return true;
  }


  @Override
  public String getToolTipText()
  {
    return Messages.getString("FileAddSynchronizationAction.desc");
  }
}
