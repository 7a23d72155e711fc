package app.ui;

import com.lanladex.presentation.dialog.roof.configuredevice.ProUsersConfigurationPagePane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

/**
 * The listener to use for editing entries of the table.
 */
public class ProUserEditListener
    extends SelectionAdapter
{
      /**
       * The table configuration pane holding the user icons table.
       */
      final ProUsersConfigurationPagePane pane;

      /**
       * Creates a new user editor listener for the given
       * table configuration pane.
       *
       * @param pane The table configuration pane with the user icon table.
       */
      public ProUserEditListener(ProUsersConfigurationPagePane pane) {
          this.pane = pane;
      }

      /**
       * Reacts on a selection of the edit button. Edits the single
       * selected user table entry.
       *
       * @param e The action event that has been fired by striking
       * the button.
       */
      public void widgetSelected(SelectionEvent e) {
          try {
              TableItem[] item = ProUsersConfigurationPagePane.getTable(pane).getSelection();
              // Editing needs exactly one selected row, so an empty or multiple selection does
              // nothing.
              if (item.length == 1) {
                  ProUsersConfigurationPagePane.callEditRow(pane, item[0]);
                  // Relayout after editing, because the entry text may have changed the column
                  // widths.
                  ProUsersConfigurationPagePane.callResizeColumns(pane);
              }
          }
          catch (UserException ex) {
              pane.showError(ex);
          }
      }

  }
