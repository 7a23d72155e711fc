/*
 * Share submenu whose enablement and label depend on whether an access list can be built from the
 * current selection. loadItems builds the share, friend and details actions plus a
 * factory-supplied share context action, all bound to the same parent context and selection
 * source. It keeps only the actions that report themselves enabled, so the list can be empty.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains actions to share a element
 */
public class ShareSubMenuAction extends MenuCommandModel {

  @Override
  public MenuCommandModel configure(BrowserContext context, ViewContext source) {
    return super.configure(context, ActionIdentifiers.FILE_SHARE_SUB_MENU, source);
  }

  @Override
  protected boolean checkEnabled() {
    try {
      AccessRights.buildAccessList(getSelection());
      return true;
    } catch (UserException ue) {
      return false;
    }
  }

  @Override
  public String getName() {
    try {
      String name = AccessRights.buildAccessList(getSelection()).getTitle();
      // Every & in the title is doubled, so "A&B" becomes "A&&B"; & has no special regex meaning
      // in either the pattern or the replacement.
      name = name.replaceAll("&", "&&");
      return Messages.getString("FileShareAction.ShareSubMenuName", name);
    } catch (UserException ue) {
      return ActionIdentifiers.FILE_SHARE_SUB_MENU;
    }
  }

  @Override
  public List<MenuAction> loadItems() {
    List<MenuAction> result = new ArrayList<MenuAction>();
    MenuAction shareItem = new FileShareAction().bindContext(getParentContext(), getSelectionSource());
    if (shareItem.isEnabled()) {
      result.add(shareItem);
    }
    
    MenuAction friendItem = new FriendAction().bindContext(getParentContext(), getSelectionSource());
    if (friendItem.isEnabled()) {
      result.add(friendItem);
    }
    
    MenuAction detailsItem = new ShareDetailsAction().bindContext(getParentContext(), getSelectionSource());
    if (detailsItem.isEnabled()) {
      result.add(detailsItem);
    }
    
    // A NoOpAction entry is placed just before the context action, and only when the context
    // action itself is enabled.
    MenuAction contextItem = getParentContext().getActionFactory().getShareContextAction(getSelectionSource());
    if (contextItem.isEnabled()) {
      result.add(new NoOpAction().bindContext(getParentContext(), getSelectionSource()));
      result.add(contextItem);
    }

    return result;
  }

  @Override
  public MenuAction bindContext(BrowserContext state, ViewContext source) {
    return configure(state, source);
  }
}
