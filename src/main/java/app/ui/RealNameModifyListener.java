package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Associated with the real name text area allowing for response to modification of the 
 * real name of the new member
 */
class RealNameModifyListener implements ModifyListener {
    
    final AddCompanyMemberPane pane;

    RealNameModifyListener(AddCompanyMemberPane pane) {
        this.pane = pane;
    }

    @Override
    public void modifyText(ModifyEvent e) {
        // The model derives the user name from the real name and shows it in its field.
        pane.getModel().setRealName(pane.realNameText.getText());
        pane.userNameText.setText(pane.getModel().getUserName());
        // The user name field change also fires its own listener before this refresh.
        pane.refresh();
    }
    
    
}
