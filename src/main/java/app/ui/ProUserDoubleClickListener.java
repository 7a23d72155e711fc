package app.ui;

import com.lanladex.presentation.dialog.roof.configuredevice.ProUsersConfigurationPagePane;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.TableItem;

/**
 * The double click listener to use for editing the individual table entries.
 */
public class ProUserDoubleClickListener
    implements MouseListener
{
      /**
       * The table configuration pane holding the user icons table.
       */
      final ProUsersConfigurationPagePane pane;

      /**
       * Creates a new double click listener for the given
       * table configuration pane.
       *
       * @param pane The table configuration pane with the user icon table.
       */
      public ProUserDoubleClickListener(ProUsersConfigurationPagePane pane) {
          this.pane = pane;
      }

      /**
       * Reacts on an unclick action. No reaction on this action.
       *
       * @param e The unclick event.
       */
      public void mouseUp(MouseEvent e) {}

      /**
       * Reacts on a click action. No reaction on this action.
       *
       * @param e The click event.
       */
      public void mouseDown(MouseEvent e) {}

      /**
       * Edits the table entry under the double click spot.
       *
       * @param e The double click event that activated the callback.
       */
      public void mouseDoubleClick(MouseEvent e) {
          // Compute the selected table position.
          Point location = new Point(e.x, e.y);
          // Clicks outside any row return null and are ignored.
          TableItem item = ProUsersConfigurationPagePane.getTable(pane).getItem(location);
          if (item != null) {
              // Edit the entry.
              try {
                  ProUsersConfigurationPagePane.callEditRow(pane, item);
                  // Relayout runs only after a successful edit, and a UserException skips it.
                  ProUsersConfigurationPagePane.callResizeColumns(pane);
              }
              catch (UserException ex) {
                  pane.showError(ex);
              }
          }
      }

  }
