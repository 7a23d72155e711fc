/*
 * A selection listener bound to one group: on selection, it calls CompanyGroupsPane.requestManage
 * with the pane and the group given at construction.
 */
package app.ui;

import com.lanladex.presentation.dialog.company.CompanyGroupsPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class GroupSelectionListener2 extends SelectionAdapter {    
    final Group2 group;
    final CompanyGroupsPane pane;

    public GroupSelectionListener2(CompanyGroupsPane pane, Group2 group) {
        this.pane = pane;
        this.group = group;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        CompanyGroupsPane.requestManage(this.pane, group);
    }        
    
}
