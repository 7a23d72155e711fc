package app.ui;

import com.lanladex.presentation.dialog.roof.configuredevice.ProUsersConfigurationPagePane;

import java.text.Collator;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * The column sorting selection listener to use for the table.
 */
public class ProUserColumnSortListener
    implements Listener
{
      /**
       * The table configuration pane holding the user icons table.
       */
      final ProUsersConfigurationPagePane pane;

      /**
       * Creates a new column sorting listener for the given
       * table configuration pane.
       *
       * @param pane The table configuration pane with the user icon table.
       */
      public ProUserColumnSortListener(ProUsersConfigurationPagePane pane) {
          this.pane = pane;
      }

      /**
       * Reacts on the column selection by applying a sorting operation.
       *
       * @param e The column selection event that has triggered the listener.
       */
      public void handleEvent(Event e) {
          // Compute the current table state.
          TableItem[] items = ProUsersConfigurationPagePane.getTable(pane).getItems();
          Collator generalCollator = Collator.getInstance(Locale.getDefault());
          TableColumn column = (TableColumn)e.widget;
          // Each column must carry its id as an Integer under the key "columnid".
          int sortColumnId = ((Integer)column.getData("columnid")).intValue();
          // Clicking the current sort column toggles the direction, and any other column starts
          // ascending.
          if (sortColumnId == ProUsersConfigurationPagePane.getSortColumnId(pane)) {
              // The same column again: invert the sort order.
              ProUsersConfigurationPagePane.setSortAscending(pane, !ProUsersConfigurationPagePane.isSortAscending(pane));
          }
          else {
              // Create a new sort order starting with an ascending sort.
              ProUsersConfigurationPagePane.setSortAscending(pane, true);
          }
          // Sort the table rows by insertion.
          if (sortColumnId == 1) {
              // The ProUser column uses a special logic.
              for (int i = 1; i < items.length; i++) {
                  // Insertion sort by flag: in ascending order pro users move in front of non-pro
                  // users.
                  boolean itemMark = ((UserEntry)items[i].getData()).isEditedAdmin();
                  for (int j = 0; j < i; j++) {
                      boolean prevItemMark = ((UserEntry)items[j].getData()).isEditedAdmin();
                      if (
                          ( ProUsersConfigurationPagePane.isSortAscending(pane) &&  itemMark && !prevItemMark) ||
                          (!ProUsersConfigurationPagePane.isSortAscending(pane) && !itemMark &&  prevItemMark)
                        ) {
                          // Move the current item in front of the compared one.
                          UserEntry movedData = (UserEntry)items[i].getData();
                          // SWT cannot move rows, so the row is disposed and a new one is created
                          // at index j with the same data.
                          items[i].dispose();
                          TableItem newItem = new TableItem(ProUsersConfigurationPagePane.getTable(pane), SWT.NONE, j);
                          newItem.setData(movedData);
                          // The new row has no texts or icon yet, so callRefreshRow must fill it.
                          ProUsersConfigurationPagePane.callRefreshRow(pane, newItem);
                          // The old array holds a disposed item now, so it is fetched again; the
                          // row count stays the same, so i keeps working.
                          items = ProUsersConfigurationPagePane.getTable(pane).getItems();
                          break;
                      }
                  }
              }
          }
          else {
              // The other columns use a normal logic.
              for (int i = 1; i < items.length; i++) {
                  // Texts are compared with the collator of the default locale, so the order
                  // follows language rules.
                  String itemText = items[i].getText(sortColumnId);
                  for (int j = 0; j < i; j++) {
                      String prevItemText = items[j].getText(sortColumnId);
                      // Strict comparisons keep equal rows in their order, so the sort is stable.
                      if (
                          (ProUsersConfigurationPagePane.isSortAscending(pane) && (generalCollator.compare(itemText, prevItemText) < 0)) ||
                          (!ProUsersConfigurationPagePane.isSortAscending(pane) && (generalCollator.compare(itemText, prevItemText) > 0))
                        ) {
                          // Move the current item in front of the compared one.
                          UserEntry movedData = (UserEntry)items[i].getData();
                          // The same dispose and reinsert step as in the pro user branch, because
                          // rows cannot be moved in place.
                          items[i].dispose();
                          TableItem newItem = new TableItem(ProUsersConfigurationPagePane.getTable(pane), SWT.NONE, j);
                          newItem.setData(movedData);
                          ProUsersConfigurationPagePane.callRefreshRow(pane, newItem);
                          // The item array must be fetched again after the reinsert, since the old
                          // one holds the disposed row.
                          items = ProUsersConfigurationPagePane.getTable(pane).getItems();
                          break;
                      }
                  }
              }
          }
          // Update the sort configuration and the table UI.
          ProUsersConfigurationPagePane.setSortColumnId(pane, sortColumnId);
          ProUsersConfigurationPagePane.getTable(pane).setSortColumn(column);
          // Ascending is shown with SWT.DOWN, and the indicator must stay consistent with that.
          ProUsersConfigurationPagePane.getTable(pane).setSortDirection(ProUsersConfigurationPagePane.isSortAscending(pane)? SWT.DOWN : SWT.UP);
      }

  }
