/*
 * Selection listener that asks the update component to open its update dialog, parented on the
 * shell that holds the given composite.
 */
package app.ui;

import com.lanladex.presentation.dialog.preferences.general.OverlayIconPropertiesPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

public class OverlayIconListener extends SelectionAdapter {
   final UpdateComponent handler;
   final Composite parentComposite;
   final OverlayIconPropertiesPane pane;

   public OverlayIconListener(OverlayIconPropertiesPane pane, UpdateComponent handler, Composite parentComposite) {
      this.pane = pane;
      this.handler = handler;
      this.parentComposite = parentComposite;
   }

   public void widgetSelected(SelectionEvent event) {
      // The shell is looked up on each selection rather than stored, so the dialog gets whichever
      // shell holds the composite at that moment.
      this.handler.openUpdateDialog(this.parentComposite.getShell());
   }
}
