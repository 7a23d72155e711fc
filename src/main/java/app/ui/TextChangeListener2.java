/*
 * Copies every edit of the user name field into the AddCompanyMemberPane model, then refreshes the
 * pane against the new value.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class TextChangeListener2 implements ModifyListener
{
    @Override
    public void modifyText(ModifyEvent event)
    {
        this.dialog.getModel().setUserName(this.dialog.userNameText.getText());
        this.dialog.refresh();
    }

    TextChangeListener2(AddCompanyMemberPane pane)
    {
        this.dialog = pane;
    }

    final AddCompanyMemberPane dialog;
}
