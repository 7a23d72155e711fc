package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection listener forwarding the selection to the access
 * management dialog.
 */
class OpenPaneSelectionListener
    extends SelectionAdapter
{
      /**
       * The access management dialog.
       */
      final ManageFolderAccessDialog pane;

      /**
       * Creates a new selection listener.
       *
       * @param pane The access management dialog.
       */
      OpenPaneSelectionListener(ManageFolderAccessDialog pane) {
          this.pane = pane;
      }

      /**
       * Lets the access management dialog handle the selected items.
       *
       * @param e The selection event that triggered the callback.
       */
      public void widgetSelected(SelectionEvent e) {
          // Ignores the event itself; the pane decides which items are selected.
          pane.copySelectedLinks();
      }

  }
