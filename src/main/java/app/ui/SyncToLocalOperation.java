/*
 * Lets FileSynchronizeAction open its dialogs over the shell of the SyncToLocalAction that created
 * it.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

class SyncToLocalOperation extends FileSynchronizeAction
{
  final SyncToLocalAction owner;


  SyncToLocalOperation(SyncToLocalAction owner)
  {
    this.owner = owner;
  }


  @Override
  public Shell getShell()
  {
    return this.owner.getContext().getShell();
  }
}
