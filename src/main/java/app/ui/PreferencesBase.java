package app.ui;

/**
 * Base class of a preference page facade
 */
public abstract class PreferencesBase extends RefreshController<RefreshListener2>
{
  /**
   * Default: no help id. Pages override this to provide one.
   */
  public String getHelpId()
  {
    return null;
  }

  /**
   * Default: no title of its own; the selector entry names the page.
   */
  public String getTitle()
  {
    return null;
  }
}
