package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection listener that refreshes the task of a progress dialog.
 */
class RefreshSelectionListener
    extends SelectionAdapter
{
      /**
       * The progress dialog whose task is refreshed.
       */
      final ProgressDialog2 pane;

      /**
       * Creates a new selection listener for the
       * given progress dialog.
       *
       * @param pane The progress dialog whose task is refreshed.
       */
      RefreshSelectionListener(ProgressDialog2 pane) {
          this.pane = pane;
      }

      /**
       * Refreshes the task of the progress dialog.
       *
       * @param e The selection event that triggered the listener.
       */
      public void widgetSelected(SelectionEvent e) {
          // Acts on the dialog's task field directly, so that field must be set before the button
          // can fire.
          pane.task.dispatchUpdate();
      }

  }
