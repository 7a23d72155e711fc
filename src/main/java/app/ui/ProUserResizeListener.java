package app.ui;

import com.lanladex.presentation.dialog.roof.configuredevice.ProUsersConfigurationPagePane;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

/**
 * The resize listener to use for dynamically modifying the visual
 * appearance of the table.
 */
public class ProUserResizeListener
    implements ControlListener
{
      /**
       * The table configuration pane holding the user icons table.
       */
      final ProUsersConfigurationPagePane pane;

      /**
       * Creates a new table modification listener for the given
       * table configuration pane.
       *
       * @param pane The table configuration pane with the user icon table.
       */
      public ProUserResizeListener(ProUsersConfigurationPagePane pane) {
          this.pane = pane;
      }

      /**
       * Reacts on a resizing of the table by updating the layout
       * of the pane.
       *
       * @param e The resizing event.
       */
      public void controlResized(ControlEvent e) {
          // Relayout on every resize, so the column widths follow the table size.
          ProUsersConfigurationPagePane.callResizeColumns(pane);
      }

      /**
       * Reacts on a moving of the table. No reaction on this action.
       *
       * @param e The moving event.
       */
      public void controlMoved(ControlEvent e) {}

  }
