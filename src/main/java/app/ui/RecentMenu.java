/*
 * Dynamic history menu. It holds back, forward and up actions and a NoOpAction, then up to ten
 * forward locations, the current location checked, and up to ten back locations starting from the
 * most recent. Locations are deduplicated by name against the current one and each other, so the
 * first occurrence in that order wins. The back and forward lists are reread from the browser
 * history each time the items load.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class RecentMenu extends MenuCommandModel {
   private LinkedList<ItemLocation> backItems;
   private LinkedList<ItemLocation> forwardItems;

   @Override
   public MenuCommandModel configure(BrowserContext context, ViewContext viewContext) {
      return super.configure(context, ActionIdentifiers.RECENT_MENU, viewContext);
   }

   @Override
   public List<MenuAction> loadItems() {
      this.backItems = this.getParentContext().getBrowserState().getHistory().getBackHistory();
      this.forwardItems = this.getParentContext().getBrowserState().getHistory().getForwardHistory();
      List items = new ArrayList();
      // Names already listed; seeded with the current location so it does not repeat in the
      // forward or back parts.
      Set names = new HashSet();
      items.add(this.getParentContext().getActionFactory().getBackAction(this.getSelectionSource()));
      items.add(this.getParentContext().getActionFactory().getForwardAction(this.getSelectionSource()));
      items.add(this.getParentContext().getActionFactory().getUpAction(this.getSelectionSource()));
      items.add((new NoOpAction()).bindContext(this.getParentContext(), this.getSelectionSource()));
      ItemLocation current = this.getParentContext().getBrowserState().getCurrentNode().getLocation();
      names.add(current.getName());

      RecentItemAction action;
      // Forward entries are read from index 0, at most 10 of them; state 0 makes them navigate
      // forward.
      for(int i = 0; i < Math.min(this.forwardItems.size(), 10); ++i) {
         ItemLocation location = this.forwardItems.get(i);
         if (!names.contains(location.getName())) {
            action = (new RecentItemAction()).configureWithState(this.getParentContext(), this.getSelectionSource(), location, 0);
            action.setChecked(false);
            items.add(action);
            names.add(location.getName());
         }
      }

      action = (new RecentItemAction()).configure(this.getParentContext(), this.getSelectionSource(), current);
      action.setChecked(true);
      items.add(action);

      // Walks the back history from its last index downwards for at most ten entries: with 15
      // entries i runs from 14 to 5, and with 3 it runs from 2 to 0. State 1 makes these navigate
      // back.
      for(int i = this.backItems.size() - 1; i > Math.max(this.backItems.size() - 11, -1); --i) {
         ItemLocation location = this.backItems.get(i);
         if (!names.contains(location.getName())) {
            RecentItemAction backAction = (new RecentItemAction()).configureWithState(this.getParentContext(), this.getSelectionSource(), location, 1);
            backAction.setChecked(false);
            items.add(backAction);
            names.add(location.getName());
         }
      }

      return items;
   }

   @Override
   public MenuAction bindContext(BrowserContext context, ViewContext viewContext) {
      return this.configure(context, viewContext);
   }

   @Override
   public boolean isDynamic() {
      return true;
   }
}
