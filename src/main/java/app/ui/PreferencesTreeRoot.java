/*
 * Root item of the preferences tree: it keeps its ComputerActions owner and always reports a link.
 */
package app.ui;

/**
 * Preferences tree root item
 */
class PreferencesTreeRoot extends Footer
{
  final ComputerActions owner;

  PreferencesTreeRoot(ComputerActions owner, String select, String orderedSelection)
  {
    super(select, orderedSelection);
    this.owner = owner;
  }

  @Override
  public boolean hasLink()
  {
    return true;
  }
}
