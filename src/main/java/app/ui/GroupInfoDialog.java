/*
 * Shows the model's message as a wrapping link in a dialog with a minimum size of 500 by 220. When
 * the action runs and the model reports an admin, it opens ManageGroupDialog for the model's
 * workspace and group. A ContentException raised while building the request or dialog is wrapped
 * in a UserException and shown in an error dialog. For a user who is not an admin, the action does
 * nothing. Link clicks go to LinkClickListener2.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog that shows the model's message as a link; on apply, an admin
 * gets the group management dialog.
 */
public class GroupInfoDialog extends BaseDialog<GroupQuotaExceededFacade> {

    public GroupInfoDialog(Shell shell, GroupQuotaExceededFacade model) {
        super(shell, model);
    }

    @Override
    protected Shell createShell(Shell parent, GroupQuotaExceededFacade model, int style) {
        Shell result = super.createShell(parent, model, style);
        result.setMinimumSize(500, 220);
        return result;
    }

    @Override
    protected void fillContent(Composite contentPane, GroupQuotaExceededFacade model) {
        contentPane.setLayout(new GridLayout(1, false));

        Link message = WidgetFactory.createLink(contentPane, SWT.WRAP);
        // External links in the message are marked before the text is set on the Link widget.
        message.setText(Messages.markExternalLinks(getModel().getMessage()));

        GridData messageData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        // A width hint of 450 pixels gives the wrapping link a width to wrap against.
        messageData.widthHint = 450;
        message.setLayoutData(messageData);
        message.addSelectionListener(new LinkClickListener2(this));
    }

    @Override
    protected void onAction() {
        if (getModel().isAdmin()) {
            Group2 group = getModel().getGroup();
            try {
                AdminGroupRequest request = new AdminGroupRequest(getModel().getWorkspace(), group);
                // The management dialog is parented to the shell that owns this dialog's shell,
                // not to this dialog's own shell.
                new ManageGroupDialog(getShell().getParent().getShell(), request).open();
            } catch (ContentException e) {
                ErrorDialog2 errorDialog = new ErrorDialog2(getShell(), new UserException(e));
                errorDialog.open();
                // Blocks here until the error dialog is closed.
                errorDialog.waitForClose();
            }
        }
    }

}
