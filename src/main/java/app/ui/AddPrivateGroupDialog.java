/*
 * Builds the dialog that creates a private group. fillContent loads two icons, lays out an info
 * label, a secret-link section and a name section, and marks the model's group kind as private.
 * Edits to the name field push the text into the model and call refresh, which rewrites the
 * secret-link preview, validates the model and refreshes the footer. onFinish reads the checkbox
 * and radio states and hands them to a GroupCreateTask on the shared executor. The icons kept in
 * disposables are released when the dialog's widget is disposed.
 */
package app.ui;

import com.lanladex.presentation.dialog.AgainFooterPane;
import com.lanladex.presentation.dialog.FooterPane;
import com.lanladex.presentation.dialog.group.AddPrivateGroupDialogFooterPane;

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
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class AddPrivateGroupDialog extends BaseDialog<PrivateGroupFacade> {
	/**
	 * These widget fields are package-private because listeners in this package, such as
	 * NameFocusListener, SelectAllRunnable and WeblinkChangeListener, read nameText directly.
	 */
	Button secretLinkCheckbox;
	Button anyoneCanJoinCheckbox;
	Button confirmationCheckbox;
	ToolItem weblinkItem;
	Text secretLinkText;
	Text nameText;
	/**
	 * Holds the images obtained in fillContent; widgetDisposed disposes each one, so any new image
	 * obtained for this dialog must be added here as well.
	 */
	private Set<ImageRef> disposables;
	private ImageRef pencilImage;
	private ImageRef warningImage;

	public AddPrivateGroupDialog(Shell parentShell, PrivateGroupFacade model) {
		super(parentShell, model);
	}

	@Override
	protected Shell createShell(Shell parentShell, PrivateGroupFacade model, int style) {
		final Shell shell = super.createShell(parentShell, model, style);
		// The shell can't be resized below 500 by 320 pixels.
		shell.setMinimumSize(500, 320);
		return shell;
	}

	@Override
	protected FooterPane createFooterPane(Shell parentShell, Footer footer) {
		// The footer pane is specific to this dialog and receives the dialog itself as well as the
		// shell and footer.
		final AgainFooterPane againFooterPane = new AddPrivateGroupDialogFooterPane(this, parentShell, footer);
		(againFooterPane).setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		return againFooterPane;
	}

	@Override
	protected void fillContent(final Composite parent, final PrivateGroupFacade model) {
		parent.setLayout(new GridLayout(2, false));
		// The icons are loaded before any section is built, because createWeblinkButton uses
		// pencilImage and createNameSection uses warningImage; building the sections first would
		// meet null images.
		this.disposables = new HashSet<ImageRef>();
		this.pencilImage = (new ResourceIcon("NEWSTYLE/pencil_16.png")).obtain();
		this.disposables.add(pencilImage);
		this.warningImage = (new ResourceIcon("misc/warning16.png")).obtain();
		this.disposables.add(warningImage);
		((GridData)parent.getLayoutData()).widthHint = 500;

		// The order of these calls is the on-screen order, because each section spans both grid
		// columns and so takes a full row.
		this.createInfoLabel(parent);
		this.createSecretSection(parent);
		this.createNameSection(parent);
		
		// All secret-link controls start enabled; the checkbox also starts checked and the
		// admin-confirmation radio starts selected.
		this.secretLinkCheckbox.setEnabled(true);
		this.secretLinkText.setEnabled(true);
		this.weblinkItem.setEnabled(true);
		this.anyoneCanJoinCheckbox.setEnabled(true);
		this.confirmationCheckbox.setEnabled(true);
		super.getModel().setGroupKind(GroupType.PRIVATE);
	}

	private void createInfoLabel(final Composite parent) {	
		final Label infoLabel = WidgetFactory.createLabel(parent, SWT.WRAP);
		infoLabel.setText(Messages.getString("AddPrivateGroupDialog.info"));
		// Spanning both columns and grabbing extra width lets the wrapped text use the whole row.
		infoLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false, 2, 1));
	}

	private void createNameSection(final Composite parent) {
		final Group group = new Group(parent, SWT.NONE);
		group.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		final GridLayout nameGridLayout = new GridLayout(2, false);
		// Leaves 20 pixels between the bold label and the name field.
		nameGridLayout.horizontalSpacing = 20;
		group.setLayout(nameGridLayout);
		final Label text = WidgetFactory.createLabel(group, 0);
		text.setText(this.getModel().getGroupNameLabel());
		text.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		text.setFont(FontRegistry.getInstance().getBoldFont());
		this.nameText = WidgetFactory.createText(group, SWT.BORDER);
		this.nameText.setText(this.getModel().getDefaultGroupName());
		this.nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Both listeners write the field into the model and call refresh: the modify listener on
		// each edit, the focus listener when focus leaves; on focus gain the focus listener
		// selects all of the text.
		this.nameText.addModifyListener(new NameModifyListener2(this));
		this.nameText.addFocusListener(new NameFocusListener(this));
		WidgetFactory.addImmutableNameWarning(group, warningImage);
	}

	@Override
    public void refreshContent() {
        // Delegates to refresh, so callers of the base API get the same preview update and
        // validation.
        refresh();
    }
	
	private void createSecretSection(final Composite parent) {
		final Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		panel.setLayout(new GridLayout(2, false));
		this.createSecretLinkCheckbox(panel);
		this.createSecretLinkText(panel);
		this.createWeblinkButton(panel, (AbstractGroupCreator)super.getModel());
		this.createConfirmationOptions(panel);
	}

	private void createConfirmationOptions(final Composite parent) {
		// Admin confirmation starts selected; "anyone can join" starts
		// cleared.
		confirmationCheckbox = WidgetFactory.createPlainButton(parent, SWT.RADIO);
		// Both radios share the same parent panel, so SWT makes them mutually exclusive: selecting
		// one clears the other.
		confirmationCheckbox.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));
		confirmationCheckbox.setText(Messages.getString("ManageGroupDialog.ConfirmationRequired.FromAdmin"));
		confirmationCheckbox.setSelection(true);

		anyoneCanJoinCheckbox = WidgetFactory.createPlainButton(parent, SWT.RADIO);
		anyoneCanJoinCheckbox.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));
		anyoneCanJoinCheckbox.setText(Messages.getString("ManageGroupDialog.AnyoneCanJoin.WithSecretlink"));
	}

	private void createSecretLinkText(final Composite parent) {	
		// The text grabs horizontal space; the weblink tool button created next takes the second
		// column of the same row.
		this.secretLinkText = WidgetFactory.createText(parent, 0x8 | SWT.BORDER);
		this.secretLinkText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		this.secretLinkText.setToolTipText(Messages.getString("CreateGroupDialog.PrivateSecretlinkCheckbox.Tooltip"));
	}

	private void createWeblinkButton(final Composite parent, final AbstractGroupCreator model) {	
		final ToolBar toolBar = new ToolBar(parent, SWT.NONE);
		toolBar.setFont(FontRegistry.getInstance().getButtonFont());
		toolBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		// Pressing the pencil item opens the weblink prompt through WeblinkChangeListener, which
		// updates the model's group options and then calls refresh.
		this.weblinkItem = new ToolItem(toolBar, SWT.PUSH);
		this.weblinkItem.setImage(pencilImage.getImage());
		this.weblinkItem.setToolTipText(Messages.getString("CreateGroupDialog.tooltip.changeWeblink0"));
		this.weblinkItem.addSelectionListener(new WeblinkChangeListener(this, model));
	}

	final void refresh() {
		// The preview shows the model's current group name, formatted by the model with true as
		// the second argument.
		this.secretLinkText.setText(this.getModel().formatGroupName(this.getModel().getGroupName(), true));
		final NameChangedCondition condition = new NameChangedCondition(this);
		// Validation runs against a NameChangedCondition built from this dialog; a null or invalid
		// result shows the pending message at once, while a valid result is checked again 1500 ms
		// later by ValidateAndRunRunnable.
		final ValidationResult validation = this.getModel().validate(condition);
		if (validation != null && !validation.isValid()) {
			this.showPendingMessage();
		}
		else if (validation != null) {
			// re-validate after a short delay
			TaskExecutor.SHARED.schedule(1500L, new ValidateAndRunRunnable(this, condition));
		}
		else {
			this.showPendingMessage();
		}
		// The footer is refreshed on every branch, after the message is shown or the delayed check
		// is scheduled.
		this.getFooterPane().refresh();
	}

	private void createSecretLinkCheckbox(final Composite parent) {	
		// Toggling it goes through SelectionToggleListener.
		this.secretLinkCheckbox = WidgetFactory.createPlainButton(parent, SWT.CHECK);
		this.secretLinkCheckbox.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));
		this.secretLinkCheckbox.setText(Messages.getString("ManageGroupDialog.EnableSecretlink"));
		this.secretLinkCheckbox.setToolTipText(Messages.getString("CreateGroupDialog.PrivateSecretlinkCheckbox.Tooltip"));
		this.secretLinkCheckbox.setSelection(true);
		this.secretLinkCheckbox.addSelectionListener(new SelectionToggleListener(this));
	}

	@Override
	public void onFinish() {
		// Disabling OK first stops a second click from submitting another GroupCreateTask while
		// one is running.
		this.getFooterPane().getOkButton().setEnabled(false);
		InfoDialog activeTasksDialog = new InfoDialog(getShell(), new ResourceIcon("statusbar/lock.png"), getModel().getDialogTitle());
		// Widget states are read here on the UI thread, because the task runs on the shared
		// executor, where SWT widgets can't be accessed.
		boolean createWeblink = secretLinkCheckbox.getSelection();
		boolean anyoneCanJoin = anyoneCanJoinCheckbox.getSelection();
		TaskExecutor.SHARED.submit(new GroupCreateTask(this, createWeblink, anyoneCanJoin, activeTasksDialog));
	}

	@Override
    public void widgetDisposed(DisposeEvent event) {
        // Base disposal runs first, then each image in disposables is released.
        super.widgetDisposed(event);
        for (ImageRef image : disposables) {
            image.dispose();
        }
    }
	
	/**
	 * Cancels the given dialog through onCancel and lets a UserException propagate to the caller.
	 */
	public static void closeDialog(AddPrivateGroupDialog dialog) throws UserException{
		dialog.onCancel();
	}
	
}
