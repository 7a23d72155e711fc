package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection listener that reloads a progress dialog.
 */
class ReloadSelectionListener
    extends SelectionAdapter
{
      /**
       * The progress dialog to reload.
       */
      final ProgressDialog2 pane;

      /**
       * Creates a new selection listener for the
       * given progress dialog.
       *
       * @param pane The progress dialog to reload.
       */
      ReloadSelectionListener(ProgressDialog2 pane) {
          this.pane = pane;
      }

      /**
       * Reloads the progress dialog.
       *
       * @param e The selection event that triggered the listener.
       */
      public void widgetSelected(SelectionEvent e) {
          // Every selection reloads the dialog, and the event details are not used.
          pane.reload();
      }

  }
