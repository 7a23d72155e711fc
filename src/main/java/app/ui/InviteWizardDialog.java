/*
 * Builds the invitation wizard for an InviteDialog model on top of AbstractWizardWindow. The first
 * page is an InvitePage built from its pane binding. The second page is created on demand from the
 * recipients, message and locale entered on that first page, and shows the invitation the model
 * creates in a ProgressPane. Finishing the wizard runs the base finish step first and then commits
 * the model.
 */
package app.ui;

import com.lanladex.presentation.dialog.FooterPane;
import com.lanladex.presentation.dialog.directinvitnew.InviteWizardFooterPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class InviteWizardDialog extends AbstractWizardWindow<InviteDialog> {
    public InviteWizardDialog(Shell parent, InviteDialog model) {
        super(parent, model);
    }

    @Override
    protected FooterPane createFooterPane(final Shell shell, Footer footer) {
        // The footer must be an InviteButtons instance, otherwise this cast throws
        // ClassCastException.
        InviteButtons buttons = (InviteButtons)footer;
        FooterPane panel = new InviteWizardFooterPane(this, shell, buttons);
        panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        panel.getOkButton().setEnabled(false);
        return panel;
    }

    @Override
    protected int getStyle() {
        return SWT.DIALOG_TRIM | SWT.RESIZE;
    }

    @Override
    protected int getMinWidth() {
        return 500;
    }

    @Override
    protected int getMinHeight() {
        return 300;
    }

    @Override
    protected WizardPageControl createPage(Composite parent, PaneBinding pane) {
        return new InvitePage(parent, (InviteAddressPage) pane, this);
    }

    @Override
    protected WizardPageControl createPageInstance(InviteDialog model, Composite parent, int index) throws UserException {
        switch (index) {
        case 1:
            // Page 1 can only be built after page 0 exists, because its inputs are read from that
            // page when it is created.
            InvitePage page = (InvitePage)getPage(0);
            return new ProgressPane(parent, 
                    model.createInvitation(page.getRecipients(), page.getMessage(), page.getSelectedLocale()));
        default:
            throw new UserException(Messages.getString("Error.Invitable.NoPage", index));
        }
    }
    
    @Override
    public void onFinish() throws InterruptedException, TaskAbortException, UserException {
        super.onFinish();
        // Reached only if super.onFinish returns without throwing, so a failed finish never
        // commits.
        getModel().commit();
    }
}
