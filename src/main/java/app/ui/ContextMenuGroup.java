/*
 * Submenu that lists one FileActionsMenu per group known to the session, each linking or copying
 * the selection into that group. checkEnabled requires groups to exist and every selected file to
 * be linkable and not a container. loadItems resolves the group links, keeps those that resolve to
 * a Group2 and pass an ItemFilter3, and sorts the resulting menus. The filter-listener callbacks
 * are empty, so filter changes do not rebuild it.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ContextMenuGroup extends MenuCommandModel implements PerspectiveHost {
   @Override
   public MenuCommandModel configure(BrowserContext context, ViewContext viewContext) {
      return super.configure(context, ActionIdentifiers.FILE_POST_TO_GROUP_SUBMENU, viewContext);
   }

   @Override
   public BrowserContext getParentContext() {
      return super.getParentContext();
   }

   @Override
   public BrowserContext getController() {
      return getParentContext();
   }

   @Override
   protected boolean checkEnabled() throws ContentException {
      // Disabled when the session has no groups, when nothing is selected or the selection reports
      // canBeShared, or when any file fails the checks in the loop below.
      if (this.getSession().getNodeSpace().getGroups(false).isEmpty()) {
         return false;
      } else {
         FileSelection selection = this.getSelection();
         if (selection.isEmpty() || selection.canBeShared()) {
            return false;
         } else {
            FileView[] files = selection.getFiles();
            FileView[] views = files;
            int count = files.length;

            // One unlinkable file, or one whose local item is a Container, disables the whole
            // submenu; three linkable plain files return true.
            for(int i = 0; i < count; ++i) {
               FileView view = views[i];
               if (!view.isLinkable()) {
                  return false;
               }

               AbstractFileItem2 item = view.getLocalItem();
               if (item instanceof Container) {
                  return false;
               }
            }

            return true;
         }
      }
   }

   @Override
   public List<MenuAction> loadItems() {
      List groups = this.getSession().getNodeSpace().getGroups();
      AbstractLink.resolveAll(groups);
      List menus = new ArrayList();
      Filter filter = new ItemFilter3(null, this, false);
      Iterator links = groups.iterator();

      while(links.hasNext()) {
         AbstractLink link = (AbstractLink)links.next();
         AbstractFileItem2 item = link.resolve();
         // Links resolving to anything but a Group2, or rejected by the filter, are left out.
         if (item instanceof Group2 && filter.acceptsLink(link)) {
            menus.add((new FileActionsMenu()).configure(this.getParentContext(), this.getSelectionSource(), (Group2)item));
         }
      }

      // Collections.sort uses natural ordering, so the menus must be mutually comparable or the
      // sort throws ClassCastException.
      Collections.sort(menus);
      return menus;
   }

   @Override
   public void onFilterCleared(FilterType perspective) {
   }

   @Override
   public MenuAction bindContext(BrowserContext context, ViewContext viewContext) {
      // Delegates to configure, which binds the submenu to the FILE_POST_TO_GROUP_SUBMENU
      // identifier.
      return this.configure(context, viewContext);
   }

   @Override
   public void onFilterChanged(FilterType perspective) {
   }
}
