/*
 * Adapts AddSynchronizationAction for use from a pane by taking its parent shell from the owning
 * pane action's context.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

class AddSynchronizationOperation extends AddSynchronizationAction
{
  final AddSynchronizationAction2 owner;


  AddSynchronizationOperation(AddSynchronizationAction2 owner, boolean silent)
  {
    super(silent);
    this.owner = owner;
  }


  @Override
  public Shell getShell()
  {
    return this.owner.getContext().getShell();
  }
}
