/*
 * Shows details only while the owner's validate() returns null.
 */
package app.ui;

class UnlinkedRootItem extends Footer
{
  final FolderSelectionFacade owner;

  UnlinkedRootItem(FolderSelectionFacade owner)
  {
    this.owner = owner;
  }

  @Override
  public boolean isDetailsShown()
  {
    return owner.validate() == null;
  }
}
