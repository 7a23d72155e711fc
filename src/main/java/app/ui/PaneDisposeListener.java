package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Handles the disposal of the <tt>ProgressDialog2</tt> instance
 * by passing it and its shell to the application.
 */
class PaneDisposeListener
    implements DisposeListener
{
      /**
       * The disposed progress feedback pane.
       */
      final ProgressDialog2 pane;

      /**
       * Creates a new disposal listener for the given
       * progress feedback pane.
       *
       * @param pane The disposed progress feedback pane.
       */
      PaneDisposeListener(ProgressDialog2 pane) {
          this.pane = pane;
      }

      /**
       * Hands the disposed pane over to the application.
       *
       * @param e The disposal event that triggered the listener.
       */
      public void widgetDisposed(DisposeEvent e) {
          // Runs asynchronously because the pane is still being disposed while this callback
          // executes.
          FacadeApplication.asyncExecWidget(pane.shell, pane);
      }

  }
