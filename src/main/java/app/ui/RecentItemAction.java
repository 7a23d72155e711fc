/*
 * Entry of the recent-locations menu that jumps to one history location. State 0 moves forward to
 * the item and state 1 moves back to it. A checked entry marks the current location and does
 * nothing when performed.
 */
package app.ui;

public class RecentItemAction extends MenuAction {
   private ItemLocation item;
   private boolean checked;
   private int state;

   public RecentItemAction configure(BrowserContext context, ViewContext viewContext, ItemLocation item) {
      super.bindContext(context, viewContext);
      this.item = item;
      return this;
   }

   /**
    * configure leaves state at its default of 0, while configureWithState sets it for forward or
    * back entries.
    */
   public RecentItemAction configureWithState(BrowserContext context, ViewContext viewContext, ItemLocation item, int state) {
      super.bindContext(context, viewContext);
      this.item = item;
      this.state = state;
      return this;
   }

   @Override
   public String getName() {
      return Formatter.escapeAmpersands(this.item.getName());
   }

   @Override
   protected String formatAccelerator(String accelerator) {
      // An empty string means no accelerator text is shown beside the entry.
      return "";
   }

   @Override
   protected boolean checkEnabled() {
      return true;
   }

   @Override
   protected void performAction(FileSelection selection, int mode) {
      // Checked entries, such as the current location, skip navigation; a state other than 0 or 1
      // also does nothing.
      if (!this.isToggle()) {
         switch (this.state) {
            case 0:
               this.getParentContext().getBrowserState().goForwardTo(this.item);
               break;
            case 1:
               this.getParentContext().getBrowserState().goBackTo(this.item);
               break;
         }
      }

   }

   @Override
   public boolean isToggle() {
      return this.checked;
   }

   public void setChecked(boolean checked) {
      this.checked = checked;
   }
}
