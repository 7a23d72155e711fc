package app.ui;

class UnlinkedRootItem extends Footer
{
  final ActionContext2 owner;

  UnlinkedRootItem(ActionContext2 owner)
  {
    this.owner = owner;
  }

  /**
   * Details are shown only while owner.validate() returns null.
   */
  @Override
  public boolean isDetailsShown()
  {
    return owner.validate() == null;
  }
}
