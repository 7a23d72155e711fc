package app.ui;

import com.lanladex.presentation.dialog.company.CompanyGroupsPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection listener that opens the members of the pane and passes
 * failures on to the error handler.
 *
 */
public class GroupsSelectionListener extends SelectionAdapter {

    final CompanyGroupsPane pane;
    final MembersListener errorHandler;

    public GroupsSelectionListener(final CompanyGroupsPane pane, final MembersListener errorListener) {
        this.pane = pane;
        this.errorHandler = errorListener;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        try {
            CompanyGroupsPane.runManageMembers(this.pane);
        } catch (UserException e) {
            // User errors go to the error handler.
            this.errorHandler.onError(e);
        }
    }
}
