/*
 * When its control is selected, sets a new password that defines the group's secret link, asking
 * first if a password already exists. A confirmed or first-time request prompts through
 * PasswordDialog2 and stores the password in the model. It then writes the resulting link into the
 * pane's link text, with the caret at the end. Content errors open an ErrorDialog2 on a live
 * shell; an abort or a declined confirmation leaves the link as it was.
 */
package app.ui;

import com.lanladex.presentation.dialog.group.GroupAccessPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class SecretLinkSelectionListener extends SelectionAdapter {
    final ManageGroupModel access;
    final GroupAccessPane pane;

    public SecretLinkSelectionListener(GroupAccessPane pane, ManageGroupModel access) {
        this.pane = pane;
        this.access = access;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        try {
            if (false) {
                throw (InterruptedException) null;
            }
            // An existing password is replaced only after the user confirms the reset; declining
            // returns without any change.
            if (this.access.hasPasswordSet()) {
                if (confirmSecretLinkReset()) {
                    generateLink();
                    return;
                }
                return;
            }
            generateLink();
        } catch (InterruptedException e2) {
            // Restores the interrupt flag so code further up the thread can still see it.
            Thread.currentThread().interrupt();
        } catch (ContentException iex) {
            // The error dialog is opened only while its parent shell is still alive.
            if (!this.pane.getShell().isDisposed()) {
                new ErrorDialog2(this.pane.getShell(), new UserException(iex)).open();
            }
        } catch (TaskAbortException e3) {
        }
    }

    private boolean confirmSecretLinkReset() {
        return FacadeApplication.getRootApp().confirm(this.pane.getShell(), Messages.getString("CreateGroupDialog.Private.SecretWeblink.Reset.Title"), Messages.getString("CreateGroupDialog.Private.SecretWeblink.Reset.Question"));
    }

    private void generateLink() throws ContentException, TaskAbortException {
        this.access.setPassword(promptForLink());
        GroupAccessPane.linkTextOf(this.pane).setText(this.access.getLink());
        // Moves the caret to the end of the new link text.
        GroupAccessPane.linkTextOf(this.pane).setSelection(GroupAccessPane.linkTextOf(this.pane).getText().length());
    }

    private Password2 promptForLink() throws ContentException, TaskAbortException {
        // The facade collects the password, and its value is read only after both dialog calls
        // have returned.
        PasswordData passwordData = this.access.createPasswordFacade();
        PasswordDialog2 dialog = new PasswordDialog2(this.pane.getShell(), passwordData);
        dialog.open();
        dialog.onThirdChoice();
        return passwordData.getPassword();
    }
}
