/*
 * Collects a new company member's email, real name and user name into an AddMemberModel, checking
 * the model after every edit and then creating the account in the background. Each text field's
 * modify listener copies its value into the model and calls refresh. refresh runs the model's
 * validate, shows any pending message and enables OK only while the model reports valid. The
 * real-name listener also rewrites the user-name field from the model, and a checkbox toggles that
 * auto-fill; it starts checked with the user-name field disabled. OK leads to submitCreation,
 * which disables OK, shows a progress dialog and hands a task to the shared executor.
 */
package app.ui;

import com.lanladex.presentation.dialog.AgainFooterPane;
import com.lanladex.presentation.dialog.FooterPane;
import com.lanladex.presentation.dialog.company.AddCompanyMemberDialogFooterPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A dialog pane for adding a company member. Takes the email, real name
 * and user name of the new member.
 */
public class AddCompanyMemberPane extends BaseDialog<AddMemberModel> {

    /**
     * The fields are package-visible so that the listener classes in this package can read the
     * widgets and write to them.
     */
    Text realNameText;
    Text userNameText;
    Text emailText;
    Button generateButton;

    public AddCompanyMemberPane(Shell parent, AddMemberModel model) {
        super(parent, model);
    }

    @Override
    protected Shell createShell(Shell parent, AddMemberModel model, int style) {
        Shell result = super.createShell(parent, model, style);
        // The minimum size is 420 by 140 pixels, so the fields and checkbox cannot be squeezed
        // below that.
        result.setMinimumSize(420, 140);
        return result;
    }

    @Override
    protected void fillContent(Composite contentPane, AddMemberModel model) {
        // A width hint of 400 gives the content a preferred width, which the wrapping info label
        // needs in order to wrap.
        GridData contentLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
        contentLayoutData.widthHint = 400;
        contentPane.setLayoutData(contentLayoutData);

        // There are two columns, but the info label and the field block each span both, so they
        // stack vertically.
        GridLayout contentLayout = new GridLayout(2, false);
        contentLayout.horizontalSpacing = 20;
        contentLayout.verticalSpacing = 10;

        contentPane.setLayout(contentLayout);

        buildInfoLabel(contentPane);
        buildFields(contentPane);
    }

    private void buildInfoLabel(Composite contentPane) {
        Label infoLabel = WidgetFactory.createLabel(contentPane, SWT.WRAP);
        infoLabel.setText(Messages.getString("AddCompanyMemberDialog.info"));

        // A small width hint combined with FILL and grab lets the wrapping label take whatever
        // width the grid gives it, instead of asking for its whole text on one line.
        GridData infoLabelLayoutData = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
        infoLabelLayoutData.widthHint = 100;
        infoLabel.setLayoutData(infoLabelLayoutData);
    }

    private void buildFields(Composite contentPane) {
        Composite mainFields = new Composite(contentPane, SWT.NONE);
        mainFields.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));

        // There are three columns: a label, then either a text spanning two columns or, for the
        // user name, a one-column text plus the generate checkbox.
        GridLayout mainFieldsLayout = new GridLayout(3, false);
        mainFieldsLayout.horizontalSpacing = 20;
        mainFieldsLayout.verticalSpacing = 10;

        mainFields.setLayout(mainFieldsLayout);

        Label label = WidgetFactory.createLabel(mainFields, SWT.NONE);
        label.setText(Messages.getString("AddCompanyMemberDialog.email"));
        label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        label.setFont(FontRegistry.getInstance().getLabelFont());

        emailText = WidgetFactory.createText(mainFields, SWT.BORDER);
        emailText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        emailText.addModifyListener(new EmailModifyListener2(this));

        label = WidgetFactory.createLabel(mainFields, SWT.NONE);
        label.setText(Messages.getString("AddCompanyMemberDialog.realName"));
        label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        label.setFont(FontRegistry.getInstance().getLabelFont());

        realNameText = WidgetFactory.createText(mainFields, SWT.BORDER);
        realNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        realNameText.addModifyListener(new RealNameModifyListener(this));

        label = WidgetFactory.createLabel(mainFields, SWT.NONE);
        label.setText(Messages.getString("AddCompanyMemberDialog.userName"));
        label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        label.setFont(FontRegistry.getInstance().getLabelFont());

        userNameText = WidgetFactory.createText(mainFields, SWT.BORDER);
        // The user-name text takes a single column, which leaves the third column for the generate
        // checkbox.
        userNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        userNameText.addModifyListener(new TextChangeListener2(this));

        generateButton = WidgetFactory.createPlainButton(mainFields, SWT.CHECK);
        generateButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        generateButton.setText(Messages.getString("AddCompanyMemberDialog.generate"));
        generateButton.addSelectionListener(new ToggleSelectionListener(this));

        // Setting the selection in code fires no SWT selection event, so the model's auto-fill
        // flag and the disabled field are set explicitly to match the checked box.
        generateButton.setSelection(true);
        getModel().setAutoFillUserName(true);
        userNameText.setEnabled(false);
    }

    final void refresh() {
        // refresh touches widgets, so it must run on the display thread; this check only runs when
        // assertions are enabled.
        assert Thread.currentThread() == Display.getCurrent().getThread();

        ValidationResult validationResult = getModel().validate();
        // A null result leaves any earlier pending message as it is, but showPendingMessage still
        // runs on every call.
        if (validationResult != null) {
            setPendingMessage(validationResult.getType(), validationResult.getMessage());
        }
        showPendingMessage();
        getFooterPane().refresh();
        (getFooterPane().getOkButton()).setEnabled(getModel().isValid());
    }

    @Override
    protected void setInitialFocus() {
        // Focus goes to the email field, and refresh then shows the initial validation state
        // before anything is typed.
        emailText.setFocus();
        refresh();
    }

    @Override
    public void onAction() {
        submitCreation();
    }

    /**
     * OK is disabled first, so that it cannot start a second creation while this one is running.
     */
    final void submitCreation() {
        (getFooterPane().getOkButton()).setEnabled(false);
        final InfoDialog pd = new InfoDialog(getShell(), new ResourceIcon("statusbar/lock.png"), Messages.getString("AddCompanyMemberDialog.creatingUserAccount"));
        BackgroundTaskRunnable task = new BackgroundTaskRunnable(this, pd);
        // The creation runs off the UI thread on the shared executor; the progress dialog is
        // passed to the task.
        TaskExecutor.SHARED.submit(task);
    }

    /**
     * Shows a three-way choice (invite, create, cancel) built from the email, the user name and
     * the model's first matching name, which fills several message slots. It returns whatever the
     * choice dialog's open returns.
     */
    final int confirmEmailReuse() {
        String managerName = getModel().getFirstMatchName();

        ChoiceDialog2 choiceDialog = new ChoiceDialog2(getShell(), Messages.getString("AddCompanyMemberDialog.warning.emailReuse.title"), Messages.getString("AddCompanyMemberDialog.warning.emailReuse.message",
                emailText.getText(), managerName, userNameText.getText(), managerName), Messages.getString("AddCompanyMemberDialog.warning.emailReuse.invite", managerName), Messages.getString(
                "AddCompanyMemberDialog.warning.emailReuse.create", userNameText.getText()), Messages.getString("AddCompanyMemberDialog.warning.emailReuse.cancel"));
        return choiceDialog.open();
    }

    @Override
    protected FooterPane createFooterPane(Shell shell, Footer footer) {
        // The footer is an AddCompanyMemberDialogFooterPane bound to this pane; it fills its cell
        // without grabbing extra space.
        AgainFooterPane footerPane = new AddCompanyMemberDialogFooterPane(this, shell, footer);
        footerPane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        return footerPane;
    }

    /**
     * This only calls the dialog's onCancel; no model data is sent from here.
     */
    public static void submitAndClose(AddCompanyMemberPane dialog) throws UserException {
        dialog.onCancel();
    }

}
