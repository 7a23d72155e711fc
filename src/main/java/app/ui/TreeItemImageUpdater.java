/*
 * Sets the owner's manager item to the sync3 icon, but only while the item still exists and the
 * owner reports a transfer in progress.
 */
package app.ui;

class TreeItemImageUpdater implements Runnable
{
  final IconAnimator owner;


  TreeItemImageUpdater(IconAnimator owner)
  {
    this.owner = owner;
  }


  @Override
  public void run()
  {
    if ((!this.owner.manager.item.isDisposed()) && (this.owner.isTransferring()))
    {
      this.owner.manager.item.setImage(this.owner.manager.icon.getSync3Icon());
    }
  }
}
