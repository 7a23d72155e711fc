/*
 * Runs a menu entry's action with the event's modifier state when its item is selected.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class MenuItemListener implements Listener {
   /**
    * Receives the item's style from BaseMenuEntry; only SWT.RADIO changes the behaviour.
    */
   final int eventType;
   final MenuAction action;
   final BaseMenuEntry menuAction;
   
   MenuItemListener(BaseMenuEntry menuAction,int eventType,MenuAction action) {
      this.menuAction=menuAction;
      this.eventType=eventType;
      this.action=action;
   }
   @Override
   public void handleEvent(Event event) {
      // Radio items also send a selection event when they are deselected, so only the newly
      // selected item runs its action.
      if (eventType==SWT.RADIO) {
         // for a SWT.RADIO item, act only when the item is selected
         if (menuAction.getMenuItem().getSelection())
            action.executeAction(event.stateMask);
      }
      else
         action.executeAction(event.stateMask);
   }
}
