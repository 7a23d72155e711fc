package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the groups the user belongs to; choosing one opens it in the browser.
 */
public class GroupQueryMenu extends MenuCommandModel {

  @Override
  public MenuCommandModel configure(BrowserContext context, ViewContext viewContext) {
    return super.configure(context, ActionIdentifiers.GROUP_SEARCH_GROUP_LINK, viewContext);
  }

  @Override
  public List<MenuAction> loadItems() throws ContentException {
    List<AbstractLink> links = getSession().getNodeSpace().getLinks();
    AbstractLink.resolveAll(links);
    List<MenuAction> groups = new ArrayList<>();
    for (AbstractLink link : links) {
      try {
        AbstractFileItem2 item = link.resolve();
        if (item instanceof Group2) {
          final Group2 group = (Group2) item;
          groups.add(new MenuAction() {
            @Override
            protected void performAction(FileSelection selection, int mode) {
              getParentContext().getBrowserState().openGroup(group);
            }
          }.init(getParentContext(), Formatter.escapeAmpersands(group.getNameString()), getSelectionSource()));
        }
      } catch (ContentException e) {
        // Ignore inaccessible groups.
      }
    }
    Collections.sort(groups, new ActionNameComparator());
    return groups;
  }

  @Override
  public MenuAction bindContext(BrowserContext context, ViewContext viewContext) {
    return configure(context, viewContext);
  }
}
