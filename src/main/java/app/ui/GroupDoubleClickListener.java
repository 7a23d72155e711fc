package app.ui;

import com.lanladex.presentation.dialog.company.CompanyGroupsPane;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Listener that reacts to a double click on a group in the table
 * and opens its location, or shows an access error. The listener needs
 * a reference to the {@link CompanyGroupsPane} to access the row that
 * has been clicked.
 *
 */
public class GroupDoubleClickListener extends MouseAdapter {

    final CompanyGroupsPane pane;

    public GroupDoubleClickListener(final CompanyGroupsPane pane) {
        this.pane = pane;
    }

    @Override
    public void mouseDoubleClick(MouseEvent mouseEvent) {
        final ManageCompanyPage model = CompanyGroupsPane.getGroups(this.pane);
        
        final int selectionIndex = CompanyGroupsPane.getTable(this.pane).getSelectionIndex();

        // The selection index is checked against the model, since with no selection it is -1.
        if (selectionIndex >= 0 && selectionIndex < model.getGroupCount()) {
        	  // Unmapped groups have no location to open, so an access error is shown instead.
        	  if(!model.isGroupAccessible(selectionIndex)){
                  
                  CompanyGroupsPane.showNoAccess(this.pane);
        	  }else {
                  AppLauncher.getInstance().openLocation(model.getGroupStatus(selectionIndex).toString());
        	  }
        }
    }
}
