package app.ui;

import com.lanladex.presentation.dialog.FooterPane;
import com.lanladex.presentation.dialog.dialog.DeleteUserAccountMainPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * First step of account deletion. It lists the checks, asks for a password, deletes the account
 * and then offers the goodbye dialog.
 */
public class DeleteAccountDialog extends BaseDialog<DeleteAccountFacade> {
    
    private FooterListener footerCallback;

    public DeleteAccountDialog(final Shell parent, final DeleteAccountFacade model) {
        super(parent, model);
    }

    @Override
    protected void fillContent(final Composite parent, final DeleteAccountFacade model) {
        parent.setLayout(new GridLayout(1, false));
        
        final DeleteUserAccountMainPane pane = new DeleteUserAccountMainPane(model, parent, SWT.DOUBLE_BUFFERED);
        final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        pane.setLayoutData(data);
        pane.setChecks(model.getSteps());
    }
    
    @Override
    protected FooterPane createFooterPane(final Shell shell, final Footer footer) {
        final FooterPane pane = super.createFooterPane(shell, footer);
        
        // Each footer event refreshes the footer pane asynchronously on the display thread.
        footerCallback = new FooterCallback(this, pane);
        footer.addListener(footerCallback);
        
        return pane;
    }
    
    @Override
    public void validate() throws UserException {
        super.validate();
    }
    
    @Override
    protected void onAction() throws TaskAbortException, UserException {
        // The password prompt gets its own facade from the model, not the deletion facade itself.
        final TextInputDialog2 dialog =
            new TextInputDialog2(getShell(), getModel().createConfirmPanel());
        dialog.open();
        
        dialog.onThirdChoice();
        
        // The deletion runs only when the prompt ends with its footer active. Any other outcome
        // aborts the action.
        if (dialog.isFooterActive()) {            
            getModel().deleteAccount();
            // The goodbye dialog is launched from a separate thread, which posts it back to the
            // display thread. This lets the current dialog's action finish first.
            new ShellLaunchThread(this).start();
        } else {
            throw new TaskAbortException();
        }
    }
}
