/*
 * Reads the friends from the request's result page, adds each one to the owner's identity, then
 * shows that identity's label and items in the dialog's result view. A null or empty friend list
 * leaves the view unchanged. A ContentException goes to the dialog's error display.
 */
package app.ui;

import java.util.Collection;

class SyncTreeRefresher implements Runnable
{
  final DialogRequest source;
  final FindFriendListener owner;


  SyncTreeRefresher(FindFriendListener owner, DialogRequest source)
  {
    this.owner = owner;
    this.source = source;
  }


  @Override
  public void run()
  {
    try
    {
      Collection<Container> containers = this.source.getResultPage().getFriends();
      if ((containers != null) && (!containers.isEmpty()))
      {
        for (Container cont : containers)
        {
          this.owner.identity.add(cont);
        }
        this.owner.dialog.resultView.showResults(this.owner.identity.getLabel(), this.owner.identity.getItems());
      }
    }
    catch (ContentException ex)
    {
      this.owner.dialog.showError(new UserException(ex));
    }
  }
}
