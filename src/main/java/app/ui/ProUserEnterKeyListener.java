package app.ui;

import com.lanladex.presentation.dialog.roof.configuredevice.ProUsersConfigurationPagePane;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * The keyboard listener to use for invoking various table operations.
 */
public class ProUserEnterKeyListener
    extends KeyAdapter
{
      /**
       * The table configuration pane holding the user icons table.
       */
      final ProUsersConfigurationPagePane pane;

      /**
       * Creates a new <b>Enter</b> button listener for the given
       * table configuration pane.
       *
       * @param pane The table configuration pane with the user icon table.
       */
      public ProUserEnterKeyListener(ProUsersConfigurationPagePane pane) {
          this.pane = pane;
      }

      /**
       * Reacts on the pushing of the <b>Enter</b> button by activating
       * the selected table entry.
       *
       * @param e The key event that triggered the callback.
       */
      public void keyPressed(KeyEvent e) {
          // Only the Enter key, reported as a carriage return, activates the row.
          if (e.character == '\r') {
              // Activate the selected row.
              try {
                  ProUsersConfigurationPagePane.callInviteFromField(pane);
                  // Relayout runs only when the activation succeeded.
                  ProUsersConfigurationPagePane.callResizeColumns(pane);
              }
              catch (UserException ex) {
                  pane.showError(ex);
              }
          }
      }

  }
