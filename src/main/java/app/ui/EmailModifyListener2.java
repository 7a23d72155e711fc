package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Updates the pane when there is a change in 
 * the email field
 */
class EmailModifyListener2 implements ModifyListener {
    
    final AddCompanyMemberPane pane;

    EmailModifyListener2(AddCompanyMemberPane pane) {
        this.pane = pane;
    }

    @Override
    public void modifyText(ModifyEvent e) {
        // The model is updated first so refresh validates the new email.
        pane.getModel().setEmail(pane.emailText.getText());
        pane.refresh();
    }
    
    
}
