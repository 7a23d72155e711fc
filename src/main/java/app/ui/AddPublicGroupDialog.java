/*
 * Dialog for creating a public group: it builds an info label, a new-member confirmation checkbox
 * and a name field, and marks the model's group kind as public. Edits in the name field and focus
 * loss from it write the text into the model and call refresh. Refresh validates the name and
 * either shows the pending message at once or schedules a delayed check 1500 ms later. Finishing
 * disables OK, shows a progress dialog and submits the creation work to the shared task executor.
 * Icons obtained here are kept in one set and released when the dialog is disposed.
 */
package app.ui;

import com.lanladex.presentation.dialog.AgainFooterPane;
import com.lanladex.presentation.dialog.FooterPane;
import com.lanladex.presentation.dialog.group.AddPublicGroupDialogFooterPane;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AddPublicGroupDialog extends BaseDialog {
	private Button newMemberConfirmation;
	Text nameText;
	/**
	 * Every icon this dialog obtains, so widgetDisposed can release them all.
	 */
	private Set<ImageRef> iconSet;
	private ImageRef warningIcon;

	public AddPublicGroupDialog(Shell shell, AbstractGroupCreator creator) {
		super(shell, creator);
	}

	protected Shell createShell(Shell parentShell, AbstractGroupCreator creator, int style) {
		Shell shell = super.createShell(parentShell, creator, style);
		shell.setMinimumSize(500, 300);
		return shell;
	}

	@Override
	protected FooterPane createFooterPane(Shell parentShell, Footer control) {
		AgainFooterPane pane = new AddPublicGroupDialogFooterPane(this, parentShell, control);
		pane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		return pane;
	}

	protected void fillGroupContent(Composite parent, AbstractGroupCreator model) {
		parent.setLayout(new GridLayout(2, false));
		// The icon set and warning icon are created first because addNameField hands warningIcon
		// to the immutable-name warning.
		this.iconSet = new HashSet<>();
		this.warningIcon = new ResourceIcon("misc/warning16.png").obtain();
		this.iconSet.add(this.warningIcon);
		((GridData) parent.getLayoutData()).widthHint = 500;
		// Rows appear in this order: info label, checkbox, name field, each spanning both columns.
		addInfoLabel(parent);
		addNewMemberOption(parent);
		addNameField(parent);

		((AbstractGroupCreator) this.getModel()).setGroupKind(GroupType.PUBLIC);
	}

	private void addInfoLabel(Composite parent) {
		Label label = WidgetFactory.createLabel(parent, SWT.WRAP);
		label.setText(Messages.getString("AddPublicGroupDialog.info"));
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false, 2, 1));
	}

	private void addNameField(Composite parent) {
		Composite comp = new Group(parent, SWT.NONE);
		comp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		GridLayout layout = new GridLayout(2, false);
		layout.horizontalSpacing = 20;
		comp.setLayout(layout);

		Label label = WidgetFactory.createLabel(comp, 0);
		label.setText(((AbstractGroupCreator) this.getModel()).getGroupNameLabel());
		label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		label.setFont(FontRegistry.getInstance().getLabelFont());

		this.nameText = WidgetFactory.createText(comp, SWT.BORDER);
		// The default text is set before the listeners are added, so filling it in does not update
		// the model or trigger a refresh.
		this.nameText.setText(((AbstractGroupCreator) this.getModel()).getDefaultGroupName());
		this.nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		this.nameText.addModifyListener(new NameModifyListener3(this));
		this.nameText.addFocusListener(new NameFocusListener2(this));

		WidgetFactory.addImmutableNameWarning(comp, this.warningIcon);
	}

	/**
	 * Uses the name-changed condition, which holds only once the model's name differs from its
	 * default. An invalid or null result shows the pending message immediately, while a valid
	 * result is handed to a DelayedCheckRunnable run 1500 ms later. The footer is refreshed in
	 * every case.
	 */
	final void refresh() {
		DialogNameChangedCondition precondition = new DialogNameChangedCondition(this);
		ValidationResult result = ((AbstractGroupCreator) this.getModel()).validate(precondition);
		if ((result != null) && !result.isValid()) {
			this.showPendingMessage();
		} else if (result != null) {
			TaskExecutor.SHARED.schedule(1500L,
					new DelayedCheckRunnable(this, precondition));
		} else {
			this.showPendingMessage();
		}
		this.getFooterPane().refresh();
	}

	@Override
	public void onFinish() {
		// OK is disabled before the task is submitted, so another click cannot start a second
		// submission while it runs.
		this.getFooterPane().getOkButton().setEnabled(false);
		final InfoDialog progress = new InfoDialog(this.getShell(), new ResourceIcon("statusbar/lock.png"),
				((AbstractGroupCreator) this.getModel()).getDialogTitle());
		// The checkbox starts checked, so by default the flag passed to AcceptTask is false;
		// unchecking it passes true.
		boolean flag = !this.newMemberConfirmation.getSelection();
		TaskExecutor.SHARED.submit(new AcceptTask(this, flag, progress));
	}

	/**
	 * Only calls onCancel on the given dialog.
	 */
	public static void submitDialog(AddPublicGroupDialog dialog) throws UserException {
		dialog.onCancel();
	}

	@Override
	public void widgetDisposed(DisposeEvent disposeevent) {
		super.widgetDisposed(disposeevent);
		// Releases each icon obtained in fillGroupContent, after the base dialog's own disposal
		// handling.
		for (ImageRef icon : this.iconSet) {
			icon.dispose();
		}
	}

	private void addNewMemberOption(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		comp.setLayout(new GridLayout(2, false));

		this.newMemberConfirmation = WidgetFactory.createPlainButton(comp, SWT.CHECK);
		this.newMemberConfirmation.setText(Messages.getString("CreateGroupDialog.newMemberConfirmation"));
		this.newMemberConfirmation.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));
		this.newMemberConfirmation.setSelection(true);
	}

	@Override
	public void refreshContent() {
		this.refresh();
	}

	@Override
	protected void fillContent(Composite parent, DialogBase model) {
		fillGroupContent(parent, (AbstractGroupCreator) model);
	}

	@Override
	protected Shell createShell(Shell parentShell, DialogBase model, int style) {
		// Narrows the model and forwards to the AbstractGroupCreator overload, which applies the
		// 500x300 minimum size.
		return createShell(parentShell, (AbstractGroupCreator) model, style);
	}
}
