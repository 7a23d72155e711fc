package app.ui;

import com.lanladex.presentation.dialog.AgainFooterPane;
import com.lanladex.presentation.dialog.DialogWindowFooterPane;
import com.lanladex.presentation.dialog.FooterPane;
import com.lanladex.presentation.widget.ExpandablePane;

import java.text.MessageFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

//==============
// Presentation
//==============
public class BackupPropertiesDialog
       extends BaseDialog<BackupPropertiesFacade>{
	
	/**
	 * The UI component for choosing the sync interval type.
	 */
	Combo intervalCombo;
	
	/**
	 * The UI component showing the source path.
	 */
	Text sourceFolderText;

	/**
	 * The UI component showing the source computer.
	 */
	Text sourceComputerText;
	
	/**
	 * The UI component for editing the schedule information.
	 */
	TimePicker intervalChooser;
	
	/**
	 * Created in fillContent, and stays null until the contents have been built.
	 */
	private FilterSettingsPanel filterPane;
	
	/**
	 * Creates the properties dialog.
	 *
	 * @param shell The parent shell of the dialog.
 	 * @param business The main properties dialog facade.	
	 */
	public BackupPropertiesDialog(Shell shell, BackupPropertiesFacade business){ 
		super(shell, business);		
	}
	
	/**
	 * Creates the dialog shell and sets its minimum size.
	 */
	@Override
	protected Shell createShell(Shell parentShell, BackupPropertiesFacade business, int style) { 
		Shell shell = super.createShell(parentShell, business, style);
		// Keeps the dialog large enough for the four-column form to stay readable.
		shell.setMinimumSize(500, 373);
		return shell;
	}
	
	@Override
	protected FooterPane createFooterPane(Shell shell, Footer footer) {
		AgainFooterPane footerPane = new DialogWindowFooterPane(this, shell, footer) {
			public boolean shouldBlockDialog() {
				// Only scheduled backup sets keep the dialog open after apply, matching the check
				// in onAction.
				return !BackupPropertiesDialog.this.getModel().isOneTimeSetting();
			}
			
			protected boolean shouldBlockState() { 
				// Always true, so updateApplyState takes the isFinished branch and never the
				// isChanged branch.
				return true;
			}
			
			@Override
			protected void updateApplyState() {
				// Apply stays enabled until the footer has finished, and is disabled once it has.
				getApplyAction().setEnabled(shouldBlockState()? !isFinished() : isChanged());
			}
			
			@Override
			protected String getNoFooterText() {
				return Messages.getString("BackupPropertiesWindow.Footer.Continuous");
			}
			
			@Override
			protected String getDoingFooterText() {
				// Shows when the scheduled run starts.
				String ugly = Formatter.formatFullDateTime(BackupPropertiesDialog.this.getModel().getScheduledTime().getTimeInMillis());
				return MessageFormat.format(Messages.getString("BackupPropertiesWindow.Footer.Scheduled"), new Object[] { ugly });
			}
		};
		footerPane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		return footerPane;
	}
	
	/**
	 * Creates the dialog's form elements as a child component of the given parent
	 * using the given facade as data source.
	 *
	 * @param parent The parent of the form elements to create.
	 * @param facade The main properties dialog facade.
	 */
	protected void fillContent(Composite parent, 
			                             final BackupPropertiesFacade facade) {
		
		/* Create the layout. */
		parent.setLayout(new GridLayout(4, false));
				
		
		/* Create the source computer text field. */
		Label sourcecomputer = WidgetFactory.createLabel(parent, SWT.NONE);
		sourcecomputer.setFont(FontRegistry.getInstance().getBodyFont());
		sourcecomputer.setText(WidgetFactory.escapeMnemonics(Messages
				.getString("BackupPropertiesWindow.SourceComputer") + ":"));
		sourcecomputer.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		/* Create the source computer input field. */
		sourceComputerText = WidgetFactory.createText(parent, SWT.READ_ONLY
				| SWT.BORDER);
		sourceComputerText.setText(facade.getSourceName());
		// The field spans 2 columns when the reconnect button takes the fourth one, and 3 columns
		// otherwise, so each row fills all 4 grid columns.
		GridData sourcepathData = new GridData(SWT.FILL, SWT.CENTER, true, false, facade
				.isBackup()
				&& facade.isOneTimeSetting() ? 2 : 3, 1);
		sourceComputerText.setLayoutData(sourcepathData);
		
		
		// Has to use the same condition as the column span above, or the grid rows fall out of
		// line.
		if (facade.isBackup() && facade.isOneTimeSetting()) {
				final Button reconnectButton = WidgetFactory.createPlainButton(parent, SWT.PUSH);
				reconnectButton.setFont(FontRegistry.getInstance().getBodyFont());
				reconnectButton
						.setText(Messages
								.getString("BackupPropertiesWindow.reconnect.buttonText"));
				reconnectButton.setToolTipText((Messages
								.getString("BackupPropertiesWindow.reconnect.buttonTooltip")));
				GridData data = new GridData(SWT.END, SWT.CENTER, false, false);
				data.widthHint = WidgetFactory.computeButtonWidth(reconnectButton);
				reconnectButton.setLayoutData(data);
				// Reconnecting only updates the two source text fields; the new values take effect
				// through apply.
				reconnectButton.addSelectionListener(new ChooseSourceFolderListener(this, facade));
		}
		
		/* Create the source path text field. */
		Label sourcepathLabel = WidgetFactory.createLabel(parent, SWT.NONE);
		sourcepathLabel.setFont(FontRegistry.getInstance().getBodyFont());
		sourcepathLabel.setText(WidgetFactory.escapeMnemonics(Messages
				.getString("BackupPropertiesWindow.SourceFolder") + ":"));
		sourcepathLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		/* Create the source path input field. */
		sourceFolderText = WidgetFactory.createText(parent, SWT.READ_ONLY
				| SWT.BORDER);
		sourceFolderText.setText(facade.getFolderPath());
		sourcepathData = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
		sourceFolderText.setLayoutData(sourcepathData);
		
		
		/* Create the most recent backup text field. */
		Label previousrunLabel = WidgetFactory.createLabel(parent, SWT.NONE);
		previousrunLabel.setFont(FontRegistry.getInstance().getBodyFont());
		previousrunLabel.setText(WidgetFactory.escapeMnemonics(Messages
				.getString(facade.isBackup() ? "BackupPropertiesWindow.PreviousSync" : "BackupPropertiesWindow.PreviousSynchronization" ) + ":"));
		previousrunLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		Text previousrunTextfield = WidgetFactory.createText(parent, SWT.READ_ONLY
				| SWT.BORDER);		
		previousrunTextfield.setText(facade.getLastRunText());		
		GridData previousrunDate = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
		previousrunTextfield.setLayoutData(previousrunDate);
		/* Createe the next backup text field. */
		Label nextrunLabel = WidgetFactory.createLabel(parent, SWT.NONE);
		nextrunLabel.setFont(FontRegistry.getInstance().getBodyFont());
		nextrunLabel.setText(WidgetFactory.escapeMnemonics(Messages
				.getString(facade.isBackup() ? "BackupPropertiesWindow.NextSync" : "BackupPropertiesWindow.NextSynchronization" ) + ":"));
		nextrunLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		Text nextrunTextfield = WidgetFactory.createText(parent, SWT.READ_ONLY
				| SWT.BORDER);
		nextrunTextfield.setText(Formatter.formatFullDateTime(facade
				.getScheduledTime().getTimeInMillis()));
		GridData nextrunDate = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
		nextrunTextfield.setLayoutData(nextrunDate);

		Label intervalLabel = WidgetFactory.createLabel(parent, SWT.NONE);
		intervalLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false));
		intervalLabel.setText(Messages.getString("BackupPropertiesWindow.Interval") + ":");
		intervalCombo = WidgetFactory.createCombo(parent, SWT.READ_ONLY);
		intervalCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		intervalCombo.setItems(getModel().getSyncTypeNames());
		// The combo index and the sync type are the same number, which the cast in onAction relies
		// on.
		intervalCombo.select(getModel().getSyncType());
		intervalCombo.setEnabled(true);
		intervalCombo.addSelectionListener(new SelectionApplier(this));
		
		// An empty label fills the first column so the chooser lines up under the combo.
		Label spacer = WidgetFactory.createLabel(parent, SWT.NONE);
		spacer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		
		intervalChooser = new TimePicker(parent, facade.getScheduledTime(), 3);
		// Interval constants must be declared in the same order as the sync type names, or this
		// index picks the wrong interval.
		intervalChooser.setInterval(Interval.values()[getModel().getSyncType()]);
		
		
		final ColorCache colors = ColorCache.forDisplay(parent.getDisplay());
		
		final ExpandablePane expandablePane = new ExpandablePane(parent, colors);
		expandablePane.setTitle(Messages.getString("BackupPropertiesFacade.FilterSettings"));
		expandablePane.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
		// Resizing the expandable pane triggers a relayout of this dialog.
		expandablePane.addListener(SWT.Resize,
				new ExpandListener(this,expandablePane));
		
		Composite paneView = new Composite(expandablePane, SWT.NONE);
		GridLayout paneViewLayout = new GridLayout(2, false);
		// A zero margin keeps the filter controls in line with the fields above.
		paneViewLayout.marginWidth = 0;
		paneView.setLayout(paneViewLayout);
		paneView.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		
		expandablePane.setContent(paneView);
		
		filterPane = new FilterSettingsPanel(getShell(), paneView, getModel().getBackupSet());
		// Loads the filter settings of the backup set into the panel straight after it has been
		// built.
		filterPane.refresh();
	}
	
	@Override
	public void onAction() throws InterruptedException, UserException {
		// Settings are applied from what the fields show, including a source changed by the
		// reconnect button.
		getModel().applySettings(sourceComputerText.getText(), sourceFolderText.getText(), 
				intervalChooser.getSelectedTime(), (short) intervalCombo.getSelectionIndex());
		// Scheduled sets run the apply task with footer feedback, and the others close the dialog
		// right away.
		if (!getModel().isOneTimeSetting())
			postTask(getFooterPane().getPrimaryHandler(), getFooterPane().getSecondaryHandler());
		else
			close();
	}
	
	
	public static void refreshFromDialog(BackupPropertiesDialog dialog) throws UserException {
		dialog.refreshContent();
	}
}
