/*
 * Builds a dialog where a business group's name is typed, checked and submitted. Each edit of the
 * name field goes through NameFieldModifyListener into the model and back through refresh. Refresh
 * shows the model's validation message and enables OK only while the model is valid. onAction
 * locks both buttons, shows a lock InfoDialog and hands group creation to TaskExecutor.SHARED
 * through SubmitGroupRunnable. That task's SubmitResultRunnable later closes the dialog, or
 * restores the buttons and shows the error. The package-private nameText field is shared with
 * these listeners and runnables.
 */
package app.ui;

import com.lanladex.presentation.dialog.AgainFooterPane;
import com.lanladex.presentation.dialog.FooterPane;
import com.lanladex.presentation.dialog.group.AddBusinessGroupDialogFooterPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CreateBusinessGroupDialog extends BaseDialog<ImportRequest> {
    private ImageRef warningIcon;
    /**
     * Package-private so the name listeners and SelectNameTextRunnable can read and select its
     * text; it is assigned in createGroupFields, so it is null until the content has been built.
     */
    Text nameText;

    public CreateBusinessGroupDialog(Shell shell, ImportRequest model) {
        super(shell, model);
    }

    @Override
    protected Shell createShell(Shell parent, ImportRequest model, int shellStyle) {
        // Clears SWT.RESIZE; applying it twice changes nothing more.
        Shell shell = super.createShell(parent, model, shellStyle & ~SWT.RESIZE & ~SWT.RESIZE);
        // The shell cannot be resized, and it is never smaller than 500 by 240 pixels.
        shell.setMinimumSize(500, 240);
        return shell;
    }

    @Override
    protected void fillContent(Composite composite, ImportRequest model) {
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        composite.setLayout(new GridLayout(2, false));
        createGroupFields(composite);
    }

    private void createGroupFields(Composite composite) {
        Group groupUsables = new Group(composite, SWT.NONE);
        // The group spans both columns of the parent's two-column grid and takes all spare space.
        groupUsables.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        GridLayout layout = new GridLayout(2, false);
        layout.horizontalSpacing = 20;
        layout.verticalSpacing = 10;
        groupUsables.setLayout(layout);
        Label nameHeader = WidgetFactory.createLabel(groupUsables, SWT.NONE);
        nameHeader.setText(Messages.getString("CreateBusinessGroupDialog.groupName"));
        nameHeader.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        nameHeader.setFont(FontRegistry.getInstance().getTitleFont());
        this.nameText = WidgetFactory.createText(groupUsables, SWT.BORDER);
        this.nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The field starts with the model's initial name, and SelectNameTextRunnable uses that
        // name's length as the start of the part it selects.
        this.nameText.setText(getModel().getInitialName());
        this.nameText.addFocusListener(new NameFieldFocusListener(this));
        this.nameText.addModifyListener(new NameFieldModifyListener(this));
        WidgetFactory.addImmutableNameWarning(groupUsables, this.warningIcon);
    }

    final void refresh() {
        // Must run on the UI thread; this check only takes effect when assertions are enabled.
        assert Thread.currentThread() == Display.getCurrent().getThread();
        ValidationResult validationResult = getModel().getValidationResult();
        // A null result keeps whatever message was already pending.
        if (validationResult != null) {
            setPendingMessage(validationResult.getType(), validationResult.getMessage());
        }
        showPendingMessage();
        getFooterPane().refresh();
        // OK enablement is set last, from the model's validity at this moment.
        getFooterPane().getOkButton().setEnabled(getModel().isValid());
    }

    @Override
    protected void setInitialFocus() {
        this.nameText.setFocus();
        // Refreshing here shows the validation state and OK enablement for the initial name before
        // any edit.
        refresh();
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        super.widgetDisposed(e);
        // The icon is released together with the dialog; a null icon is skipped.
        if (this.warningIcon != null) {
            this.warningIcon.dispose();
        }
    }

    @Override
    public void onAction() {
        // Both buttons stay disabled while the background task runs, so OK cannot submit twice;
        // SubmitResultRunnable re-enables them only when a UserException comes back.
        getFooterPane().getOkButton().setEnabled(false);
        getFooterPane().getCancelButton().setEnabled(false);
        InfoDialog lockDialog = new InfoDialog(getShell(), new ResourceIcon("statusbar/lock.png"), Messages.getString("NewCreateGroupDialogFacade.17"));
        TaskExecutor.SHARED.submit(new SubmitGroupRunnable(this, lockDialog));
    }

    @Override
    protected FooterPane createFooterPane(Shell shell, Footer model) {
        AgainFooterPane footer = new AddBusinessGroupDialogFooterPane(this, shell, model);
        footer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        return footer;
    }

    public static void submit(CreateBusinessGroupDialog dialog) throws UserException {
        dialog.onCancel();
    }
}
