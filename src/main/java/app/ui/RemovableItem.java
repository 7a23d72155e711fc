/*
 * Dismissable message entry in the owner's message list. Its id starts as the index. Dismissing it
 * removes it from the cached list, records the id in the dialog settings and refreshes the views.
 */
package app.ui;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

class RemovableItem extends ErrorDetail2 {
   private int id;
   final int index;
   final String title;
   final XmlMessageFactory owner;

   RemovableItem(XmlMessageFactory owner, String text, boolean enabled, ResourceIcon icon, ResourceIcon secondaryIcon, int index, String title) {
      super(text, enabled, icon, secondaryIcon);
      this.owner = owner;
      this.index = index;
      this.title = title;
      this.id = index;
   }

   @Override
   public void setHint(String hint) {
      // Registers the hint with the ImageLookup service on the root application's display; the
      // hint is not stored on the entry.
      Display display = FacadeApplication.getRootApp().getDisplay();
      FacadeApplication.getService(ImageLookup.class).addImage(display, hint);
   }

   @Override
   public String getDetail() {
      return this.title;
   }

   @Override
   public void showDialog(Shell shell) {
      // No dialog is opened: the entry is removed from the cache and its id recorded before the
      // views refresh.
      this.owner.messageCache.getCachedList().remove(this);
      this.owner.messageSource.getDialogSettings().addId(this.id);
      this.owner.refreshViews();
   }
}
