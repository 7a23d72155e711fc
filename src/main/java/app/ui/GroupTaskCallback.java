/*
 * A MembersListener whose onError hands the error to the pane's display thread through a
 * GroupTaskResultRunnable, which closes the progress dialog and reports the error.
 */
package app.ui;

import com.lanladex.presentation.dialog.company.CompanyGroupsPane;

public class GroupTaskCallback implements MembersListener {
    
    final InfoDialog progressDialog;
    final CompanyGroupsPane pane;

    public GroupTaskCallback(CompanyGroupsPane pane, InfoDialog progressDialog) {
        this.pane = pane;
        this.progressDialog = progressDialog;
    }
    
    @Override
    public void onError(final UserException item) {
        pane.getDisplay().asyncExec(new GroupTaskResultRunnable(this, item));
    }
    
}
