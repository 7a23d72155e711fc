package app.ui;

import com.lanladex.presentation.dialog.roof.configuredevice.ProUsersConfigurationPagePane;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

/**
 * The class handling the painting of the individual icons displayed
 * in the user table.
 */
public class ProUserIconPainter
    implements Listener
{
      /**
       * The table configuration pane carrying the table with the icons.
       */
      final ProUsersConfigurationPagePane pane;

      /**
       * Creates a new icon painter for the pro users table.
       *
       * @param pane The table configuration pane with the icons to paint.
       */
      public ProUserIconPainter(ProUsersConfigurationPagePane pane) {
          this.pane = pane;
      }

      /**
       * Handles the painting of user icons.
       *
       * @param e The paint event that requires the repainting of the user icons.
       */
      public void handleEvent(Event e) {
          // Only the second column of table items carries the mark.
          if ((e.index == 1) && (e.item instanceof TableItem)) {
              TableItem item = (TableItem)e.item;
              // Every row must carry a UserEntry as its data, or this cast fails.
              UserEntry entry = (UserEntry)item.getData();
              // Paint the mark for admin users only.
              if (entry.isEditedAdmin()) {
                  Image mark = ProUsersConfigurationPagePane.getAdminIcon(pane).getImage();
                  int top = 0;
                  int bottom = 0;
                  int leftMargin = 0;
                  int rightMargin = 0;
                  // Compute the general metrics of the paint grid.
                  int width = ProUsersConfigurationPagePane.getTable(pane).getColumn(e.index).getWidth();
                  int height = item.getBounds().height;
                  // Align the mark to the right edge of the cell.
                  int x = width - mark.getBounds().width - 5;
                  // If the column is too narrow for the icon, it is drawn at the left edge of the
                  // cell.
                  x = (x <= 0)? e.x : (e.x + x);
                  // Center the mark vertically within the cell.
                  int y = height / 2 - mark.getBounds().height / 2;
                  // An icon taller than the row is drawn at the top of the cell.
                  y = (y <= 0)? e.y : (e.y + y);
                  // Paint the pro user icon on the given graphical context.
                  e.gc.drawImage(mark, x, y);
              }
          }
      }

  }
