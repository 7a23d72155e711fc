package app.ui;

import java.util.List;

/**
 * displays access rights to the user and allows to modify them
 */
public abstract class AccessRights extends DialogBase implements RightsRequest
{
  private boolean readOnly;

  /**
   * Group folders get a ProgressDialog and special folders the access control dialog. Any other
   * item yields null, so callers must check the result.
   */
  public static AccessRights create(ShareLink mw, BrowserContext vz)
      throws ContentException
  {
    if (mw.getItem().isGroupFolder())
      return new ProgressDialog(mw, vz);
    if (mw.getItem().isSpecialFolder())
      return new AccessControlDialogFacade(mw, vz);
    return null;
  }

  /**
   * A read-only dialog shows the rights without letting them be changed.
   */
  public void setEditable(boolean editable)
  {
    this.readOnly = !editable;
  }

  protected boolean isReadOnly()
  {
    return readOnly;
  }

  public static ShareLink buildAccessList(FileSelection wl) throws UserException
  {
    // Link items are excluded. The base object is added only when the selection has no items at
    // all.
    List<AbstractFileItem2> list = wl.getNonLinkItems();
    // nothing selected: use the base object itself
    if (list.isEmpty() && wl.getItems().length == 0 && wl.getBaseObject() != null)
      list.add(wl.getBaseObject());
    return new ShareLink(list.toArray(new AbstractFileItem2[list.size()]));
  }
}
