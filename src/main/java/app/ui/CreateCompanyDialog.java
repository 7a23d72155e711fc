/*
 * Dialog for creating a company. It shows an info text, a business code row, and a grouped company
 * name row with an immutable-name warning, above a custom footer pane. Each field pushes its text
 * into the CompanyDialogModel through its own listener and then calls refresh. refresh shows any
 * validation message and enables OK only while the model is valid. Pressing OK disables the button
 * and submits a CreateCompanyTask with a progress InfoDialog to TaskExecutor.SHARED. That task
 * posts its outcome back through the display's asyncExec to CreateCompanyResultTask.
 */
package app.ui;

import com.lanladex.presentation.dialog.AgainFooterPane;
import com.lanladex.presentation.dialog.FooterPane;
import com.lanladex.presentation.dialog.company.AddCompanyDialogFooterPane;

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

public class CreateCompanyDialog extends BaseDialog<CompanyDialogModel> {

	/**
	 * Package-private so the modify listeners can read the current text.
	 */
	Text nameText;
	Text businessCodeText;
	private ImageRef icon;
	/**
	 * Kept so CreateCompanyResultTask can open the follow-up dialog over the same parent.
	 */
	Shell parentShell;

	public CreateCompanyDialog(final Shell parentShell, final CompanyDialogModel model) {
		super(parentShell, model);
		this.parentShell = parentShell;
	}

	@Override
	protected Shell createShell(final Shell parent, final CompanyDialogModel model, final int style) {
		final Shell shell = super.createShell(parent, model, style);
		shell.setMinimumSize(420, 140);
		return shell;
	}

	@Override
	protected void fillContent(final Composite mainComposite, final CompanyDialogModel model) {
		mainComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		final GridLayout layout = new GridLayout(2, false);
		layout.horizontalSpacing = 20;
		layout.verticalSpacing = 10;
		mainComposite.setLayout(layout);

		// The cast is valid because a GridData was set on this composite a few lines above.
		final GridData layoutData = (GridData) mainComposite.getLayoutData();
		layoutData.widthHint = 300;

		buildInfoLabel(mainComposite);
		// The build order sets the row order: info text spanning both columns, then the business
		// code label and field, then the name group spanning both columns.
		buildBusinessCodeRow(mainComposite);
		buildNameRow(mainComposite);
	}

	private void buildInfoLabel(final Composite comp) {
		final Composite parent;
		final Label infoLabel;
		final String info = new StringBuilder(Messages.getString("AddCompanyDialog.info"))
				.append("\n\n")
				.append(Messages.getString("AddCompanyDialog.mutableAdminInfo")).toString(); //$NON-NLS-1$
		parent = comp;
		infoLabel = WidgetFactory.createLabel(parent, SWT.WRAP);
		infoLabel.setText(info);
		final GridData ld = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		// A small width hint with SWT.WRAP stops the long info text from demanding its full
		// unwrapped width; the fill and grab then stretch it to the column.
		ld.widthHint = 100;
		infoLabel.setLayoutData(ld);
	}

	private void buildNameRow(final Composite comp) {
		final Composite parent;
		final Label nameLabel;
		final Text textfield;
		final Composite nameComposite = new Group(comp, SWT.NONE);
		nameComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		final GridLayout layout = new GridLayout(2, false);
		layout.horizontalSpacing = 20;
		nameComposite.setLayout(layout);
		parent = nameComposite;
		nameLabel = WidgetFactory.createLabel(parent, SWT.NONE);
		nameLabel.setText(Messages.getString("CreateCompanyDialog.companyName"));
		nameLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		nameLabel.setFont(FontRegistry.getInstance().getLabelFont());
		nameText = textfield = WidgetFactory.createText(parent, SWT.BORDER);
		textfield.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// The default text is set before the modify listener is added, so filling it in triggers
		// no refresh during construction.
		textfield.setText(getModel().getDefaultCompanyName());
		selectAllOnFocus(this.nameText);
		nameText.addModifyListener(new CompanyNameListener(this));

		// Adds the immutable-name warning inside the name group, after the label and field.
		WidgetFactory.addImmutableNameWarning(nameComposite, this.icon);
	}

	private void buildBusinessCodeRow(final Composite comp) {
		final Composite parent;
		final Label businessCodeLabel;
		final Text textfield;
		parent = comp;
		businessCodeLabel = WidgetFactory.createLabel(parent, SWT.NONE);
		businessCodeLabel.setText(Messages.getString("AddCompanyDialog.businessCode"));
		businessCodeLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		businessCodeLabel.setFont(FontRegistry.getInstance().getLabelFont());
		businessCodeText = textfield = WidgetFactory.createText(parent, SWT.BORDER);
		textfield.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// As with the name, the default value goes in before the listener, so the first refresh
		// comes from setInitialFocus.
		textfield.setText(getModel().getDefaultBusinessCode());
		selectAllOnFocus(businessCodeText);
		businessCodeText.addModifyListener(new BusinessCodeListener(this));
	}

	private static void selectAllOnFocus(final Text text) {
		text.addFocusListener(new SelectAllOnFocus(text));
	}

	final void refresh() {
		// refresh reads and updates widgets, so it belongs on the display thread; this assertion
		// checks that when assertions are enabled.
		assert Thread.currentThread() == Display.getCurrent().getThread();
		final ValidationResult validationResult = getModel().validate();
		// A null result sets no new message, but showPendingMessage still runs and shows whatever
		// message was already pending.
		if (null != validationResult) {
			setPendingMessage(validationResult.getType(), validationResult.getMessage());
		}
		showPendingMessage();
		getFooterPane().refresh();

		// OK enablement comes from isValid, separately from the message shown above.
		getFooterPane().getOkButton().setEnabled(getModel().isValid());
	}

	@Override
	protected void setInitialFocus() {
		nameText.setFocus();
		// Focus goes to the name field, even though the business code row comes first. This
		// refresh gives the initial validation state for the default values.
		refresh();
	}

	@Override
	public void widgetDisposed(final DisposeEvent e) {
		// The base class disposes its own resources first; the icon is disposed only if it was
		// ever set.
		super.widgetDisposed(e);

		if (null != icon) {
			icon.dispose();
		}
	}

	@Override
	public void onAction() {
		// Disabled so that further clicks cannot submit another creation task;
		// CreateCompanyResultTask enables it again on error.
		getFooterPane().getOkButton().setEnabled(false);

		final InfoDialog executionInfoDialog = new InfoDialog(getShell(), new ResourceIcon("statusbar/lock.png"), Messages.getString("CreateCompanyDialog.creatingCompany"));
		TaskExecutor.SHARED.submit(new CreateCompanyTask(this, executionInfoDialog));
	}

	@Override
	protected FooterPane createFooterPane(final Shell parent, final Footer footerModel) {
		final AgainFooterPane pane = new AddCompanyDialogFooterPane(this, parent, footerModel);
		final GridData ld = new GridData(SWT.FILL, SWT.FILL, false, false);
		pane.setLayoutData(ld);
		return pane;
	}

	/**
	 * Static cancel hook of the footer pane.
	 */
	public static void createCompany(final CreateCompanyDialog param) throws UserException {
		// Only delegates to the dialog's onCancel and declares UserException to its caller.
		param.onCancel();
	}
}
