/*
 * Dialog that lets the user pick a local folder and a remote folder, then schedule either a sync
 * or a periodic backup, and hands the choices to the SyncCreationFacade model. fillContent builds
 * the widgets once. refresh2 re-reads the model to validate, rewrite the path fields, toggle the
 * sync-type and advanced visibility and refresh the footer. onAction copies the combo and time
 * picker values into the model and posts the task through the footer's handlers, and closeDialog
 * then opens the resulting remote node in the browser. The remote folder row stays disabled until
 * chooseLocalFolder stores an existing local path.
 */
package app.ui;

import com.lanladex.presentation.dialog.AgainFooterPane;
import com.lanladex.presentation.dialog.FooterPane;
import com.lanladex.presentation.dialog.sync.CreateSynchronizationDialogFooterPane;
import com.lanladex.presentation.widget.ExpandablePane;

import java.io.File;
import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The Add Sync dialog.
 */
public class CreateSyncDialog extends BaseDialog<SyncCreationFacade> {
	private Text localFolderText;
	private Label remoteFolderLabel;
	private Text remoteFolderText;
	private Button selectRemoteButton;
	/**
	 * Created only in sync mode and null otherwise, which is why refresh2 checks it before
	 * touching it.
	 */
	Combo syncTypeCombo;
	private Label syncTypeLabel;
	/**
	 * Created only outside sync mode, together with startTimePicker; onAction reads whichever pair
	 * matches isSyncMode.
	 */
	Combo intervalCombo;
	TimePicker startTimePicker;

	FilterSettingsPanel advancedPanel;
	private ExpandablePane advancedPane;

	public CreateSyncDialog(Shell shell, SyncCreationFacade createSyncFacade) {
		super(shell, createSyncFacade);
	}

	@Override
	protected Shell createShell(Shell parent, SyncCreationFacade model, int style) {
		Shell shell = super.createShell(parent, model, style);
		shell.setMinimumSize(500, 280);
		return shell;
	}

	@Override
	protected FooterPane createFooterPane(Shell shell, Footer pageInfo) {
		AgainFooterPane pane = new CreateSynchronizationDialogFooterPane(this, shell, pageInfo);
		pane.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));
		return pane;
	}

	@Override
	protected void fillContent(Composite parent, SyncCreationFacade model) {
		// Each row has three columns: a label, a stretching text field and a browse button.
		// Sections that cover a whole row use a horizontal span instead.
		parent.setLayout(new GridLayout(3, false));
		ColorCache rl = ColorCache.acquire(parent.getDisplay());

		// Section: local folder
		Label localFolderLabel = WidgetFactory.createLabel(parent, SWT.NONE);
		localFolderLabel.setText(WidgetFactory.escapeMnemonics(Messages.getString("CreateSynchronizationDialog.LocalFolder")));
		localFolderLabel.setLayoutData(new GridData(GridData.BEGINNING, SWT.CENTER, false, false));

		// Read-only, so the path changes only through the model and refreshPaths; each setText
		// still fires the modify listener.
		localFolderText = WidgetFactory.createText(parent, SWT.BORDER | SWT.READ_ONLY);
		// The initial path is set raw, as refreshPaths later does.
		localFolderText.setText(model.getLocalPath());
		localFolderText.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false));
		localFolderText.addModifyListener(new LocalPathModifyListener(CreateSyncDialog.this));

		Button localFolderButton = WidgetFactory.createPlainButton(parent, SWT.PUSH);
		localFolderButton.setText(Messages.getString("CreateSynchronizationDialog.SelectFolder"));
		GridData gdLocalBrowse = new GridData(GridData.FILL, SWT.CENTER, false, false);
		gdLocalBrowse.widthHint = WidgetFactory.computeButtonWidth(localFolderButton);
		localFolderButton.setLayoutData(gdLocalBrowse);
		localFolderButton.addSelectionListener(new RescanSelectionAdapter(CreateSyncDialog.this));

		// Section: remote folder
		remoteFolderLabel = WidgetFactory.createLabel(parent, SWT.NONE);
		remoteFolderLabel.setText(WidgetFactory.escapeMnemonics(Messages.getString("CreateSynchronizationDialog.LanladexFolder")));
		remoteFolderLabel.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, false, false));
		// The whole remote row starts disabled and is enabled only by chooseLocalFolder after an
		// existing local folder is picked.
		remoteFolderLabel.setEnabled(false);

		remoteFolderText = WidgetFactory.createText(parent, SWT.BORDER | SWT.READ_ONLY);
		remoteFolderText.setText("");
		remoteFolderText.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false));
		remoteFolderText.setEnabled(false);
		remoteFolderText.addModifyListener(new RemotePathModifyListener(this));

		selectRemoteButton = WidgetFactory.createPlainButton(parent, SWT.PUSH);
		selectRemoteButton.setText(Messages.getString("CreateSynchronizationDialog.SelectFolder"));
		GridData gdSpaceBrowse = new GridData(GridData.FILL, SWT.CENTER, false, false);
		gdSpaceBrowse.widthHint = WidgetFactory.computeButtonWidth(selectRemoteButton);
		selectRemoteButton.setLayoutData(gdSpaceBrowse);
		selectRemoteButton.addSelectionListener(new ActionSelectionAdapter(this));
		selectRemoteButton.setEnabled(false);

		//
		// Section: sync type
		//
		if (getModel().isSyncMode()) {
			syncTypeLabel = WidgetFactory.createLabel(parent, SWT.TOP);
			syncTypeLabel.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));
			syncTypeLabel.setText(Messages.getString("BackupPropertiesWindow.SyncType") + ":");

			syncTypeCombo = WidgetFactory.createCombo(parent, SWT.READ_ONLY);
			// Spans the two remaining columns so the combo lines up under the text field and the
			// button.
			syncTypeCombo.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 2, 1));
			syncTypeCombo.setItems(getModel().getDirectionLabels());
			syncTypeCombo.select(0);
			syncTypeCombo.setEnabled(true);
			syncTypeCombo.addSelectionListener(new ApplyProfileSelectionAdapter(this));
			syncTypeCombo.setVisible(getModel().isLocalReadOnly());
			syncTypeLabel.setVisible(getModel().isLocalReadOnly());
		}

		//
		// Section: synchronization settings
		//
		ExpandablePane expandablePanel = new ExpandablePane(parent, rl);
		expandablePanel.setTitle(Messages.getString("CreateSynchronizationDialog.Advanced"));
		expandablePanel.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false, 3, 1));
		expandablePanel.addListener(SWT.Resize, new ExpandPaneListener(this, expandablePanel));
		// Mounted folders get no advanced settings; refresh2 re-evaluates this and collapses the
		// pane when it becomes disabled.
		expandablePanel.setEnabled(!(getModel().isMountedFolder()));
		expandablePanel.setExpanded(false);
		advancedPane = expandablePanel;

		// advanced section: settings panel
		Composite configurationPanel = new Composite(expandablePanel, SWT.NONE);
		GridLayout cpLayout = new GridLayout(2, false);
		cpLayout.marginWidth = 0;
		configurationPanel.setLayout(cpLayout);
		configurationPanel.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false));
		expandablePanel.setContent(configurationPanel);
		// refresh fills the filter panel from the model's sync account before the dialog is shown.
		advancedPanel = new FilterSettingsPanel(getShell(), configurationPanel, getModel().getSyncAccount());
		advancedPanel.refresh();

		// advanced section: interval / start time settings
		if (!getModel().isSyncMode()) {
			Label intervalLabel = WidgetFactory.createLabel(configurationPanel, SWT.TOP);
			intervalLabel.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));
			intervalLabel.setText(Messages.getString("BackupPropertiesWindow.Interval") + ":");

			intervalCombo = WidgetFactory.createCombo(configurationPanel, SWT.READ_ONLY);
			intervalCombo.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
			intervalCombo.setItems(getModel().getSyncTypeNames());
			// Index 0 is the default; onAction turns the selected index into an Interval.
			intervalCombo.select(0);
			intervalCombo.setEnabled(true);
			intervalCombo.addSelectionListener(new SyncModeSelectionAdapter(CreateSyncDialog.this));

			// Empty spacer in the first column, sized to the remote folder label's natural width,
			// so the time picker lands in the second column beside it.
			Label l = WidgetFactory.createLabel(configurationPanel, SWT.NONE);
			GridData gd = new GridData(GridData.FILL, GridData.CENTER, false, false);
			gd.widthHint = remoteFolderLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
			l.setLayoutData(gd);

			// The picker starts at the current time.
			startTimePicker = new TimePicker(configurationPanel, Calendar.getInstance());
		}
	}

	@Override
	public void refresh2() {
		super.refresh2();
		// A null result means there is nothing new to report; showPendingMessage runs either way.
		ValidationResult validationResult = getModel().validateSelection();

		if (validationResult != null) {
			setPendingMessage(validationResult.getType(), validationResult.getMessage());
		}
		showPendingMessage();

		// Rewrites both path fields from the model, so a folder chosen through either chooser
		// appears here.
		refreshPaths();

		if (syncTypeCombo != null) {
			syncTypeCombo.setVisible(getModel().isLocalReadOnly());
			syncTypeLabel.setVisible(getModel().isLocalReadOnly());
		}

		advancedPane.setEnabled(!(getModel().isMountedFolder()));
		// A disabled pane is also collapsed so its settings are not left open while unusable.
		if (!advancedPane.isEnabled()) {
			advancedPane.setExpanded(false);
		}

		// The footer refresh runs last, after the model has been validated.
		getFooterPane().refresh();
	}

	private void refreshPaths() {
		localFolderText.setText(getModel().getLocalPath());
		remoteFolderText.setText(getModel().getDisplayPath());
	}
	
	/**
	 * Starts the directory dialog at the current local path, or at the user's home directory when
	 * that is empty, passed through FileUtil.nearestExistingPath. The SWT dialog's open returns
	 * null on cancel.
	 */
	final void chooseLocalFolder() {
		Shell shell = getShell();

		DirectoryDialog dialog = new DirectoryDialog(shell);
		String initial = getModel().getLocalPath();
		if (StringUtil.isEmpty(initial))
			initial = System.getProperty("user.home");
		dialog.setFilterPath(FileUtil.nearestExistingPath(initial));

		dialog.setText(getModel().getFolderTitle());
		dialog.setMessage(getModel().getFolderMessage());

		String filePath = dialog.open();
		// Only a path that exists is stored, and storing it enables the remote folder row.
		if (filePath != null && new File(filePath).exists()) {
			getModel().setLocalPath(filePath);
			remoteFolderLabel.setEnabled(true);
			remoteFolderText.setEnabled(true);
			selectRemoteButton.setEnabled(true);
		}
	}

	/**
	 * Opens a folder chooser built by the model and revealed at the model's active node, with this
	 * dialog passed to it as owner.
	 */
	final void chooseRemoteFolder() {
		Shell shell = getShell();
		FolderSelectionFacade model = getModel().createFolderChooser();
		FolderSelectionPane fs = new ActionPerformingDialog(this, shell, model);
		fs.reveal(getModel().getActiveNode());
		fs.open();
	}

	@Override
	public void onAction() {
		// OK is disabled before the model is filled in and the task is posted.
		this.getFooterPane().getOkButton().setEnabled(false);
		if (getModel().isSyncMode()) {
			// Sync mode has no interval row, so it uses Interval.MINUTE, the direction picked in
			// the combo and the current time as the start.
			getModel().setSelectedSyncType(Interval.MINUTE);
			getModel().setDirectionIndex(syncTypeCombo.getSelectionIndex());
			getModel().setSyncTime(Calendar.getInstance());
		} else {
			// The combo index maps straight onto Interval.allUnits(), so the two orders must match.
			getModel().setSelectedSyncType(Interval.allUnits()[intervalCombo.getSelectionIndex()]);
			getModel().setSyncTime(startTimePicker.getSelectedTime());
		}
		// The footer's primary and secondary handlers are both handed to the posted task.
		this.postTask(getFooterPane().getPrimaryHandler(), getFooterPane().getSecondaryHandler());
	}

	@Override
	public void closeDialog() {
		// The node comes from the model's cache; the assertion is checked only when the JVM runs
		// with assertions enabled.
		RemoteNode remoteFolder = getModel().getCachedLanladexNode();
		assert remoteFolder != null : "After backup/sync save the backup/sync folder must be created";
		getModel().getContext().getBrowserState().openNode(remoteFolder);
		close();
	}

}
