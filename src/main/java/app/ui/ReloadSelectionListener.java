package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection listener of the progress dialog's button: cancels the task and closes the dialog.
 */
class ReloadSelectionListener
    extends SelectionAdapter
{
      /**
       * The progress dialog to close.
       */
      final ProgressDialog2 pane;

      /**
       * Creates a new selection listener for the
       * given progress dialog.
       *
       * @param pane The progress dialog to close.
       */
      ReloadSelectionListener(ProgressDialog2 pane) {
          this.pane = pane;
      }

      /**
       * Cancels the task and closes the progress dialog.
       *
       * @param e The selection event that triggered the listener.
       */
      public void widgetSelected(SelectionEvent e) {
          pane.onCancel();
      }

  }
