/*
 * Overview window that lists sync and backup jobs in a table, with an action pane beside it and a
 * details link below. Selecting a row goes through SelectionOwnerAdapter, which stores selectedJob
 * and calls updateDetails; that method rebuilds the text from the job's state and re-fits the
 * shell. onOverviewChanged reloads the table and enables or disables the table and action pane
 * depending on whether the model has finished loading. refresh2 updates the action pane's enabled
 * state and then the details.
 */
package app.ui;

import com.lanladex.presentation.dialog.AgainFooterPane;
import com.lanladex.presentation.dialog.FooterPane;
import com.lanladex.presentation.dialog.sync.BackupOverviewActionPane;
import com.lanladex.presentation.dialog.sync.BackupOverviewWindowFooterPane;

import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

/**
 * The "workbench" of Sync Overview.
 */
public class SyncOverviewWindow2 extends BaseDialog<SyncOverview> implements SyncOverviewListener {
	private SyncTableView syncTable;
	BackupOverviewActionPane actionPane;
	private Link detailsLink;
	private Composite detailsArea;
	/**
	 * Written by the selection adapter and read once per updateDetails call into a local variable,
	 * so one call works on a single value.
	 */
	volatile BackupInfo selectedJob;

	public SyncOverviewWindow2(Shell parent, SyncOverview model) {
		super(parent, model);
		// Uses syncTable and actionPane, which fillContent assigns, so the content must already
		// exist when the super constructor returns.
		onOverviewChanged();
	}

	@Override
	protected Shell createShell(Shell parent, SyncOverview model, int style) {
		Shell shell = super.createShell(parent, model, style);
		shell.setMinimumSize(700, 384);
		return shell;
	}

	@Override
	public FooterPane createFooterPane(Shell shell, Footer pageInfo) {
		AgainFooterPane pane = new BackupOverviewWindowFooterPane(this, shell, (SourceEntry) pageInfo);
		pane.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));
		return pane;
	}

	@Override
	protected void fillContent(Composite parent, SyncOverview model) {
		// The outer layout has no side margins. The inner two-column grid puts the table and the
		// action pane side by side and the details area in the first cell of the next row.
		GridLayout gl = new GridLayout();
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		gl.marginBottom = 5;
		gl.marginRight = 1;
		parent.setLayout(gl);

		Composite displayArea = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 2;
		layout.marginHeight = 0;
		displayArea.setLayout(layout);
		displayArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		syncTable = new SyncTableView(displayArea, model.getSettings(), model, false);
		GridData gdTable = new GridData(GridData.FILL, GridData.FILL, true, true);
		syncTable.setLayoutData(gdTable);

		actionPane = new BackupOverviewActionPane(displayArea, model.getOptions(), true);
		GridData gdTasks = new GridData(GridData.FILL, SWT.TOP, false, false);
		actionPane.setLayoutData(gdTasks);

		/** Updates commands and details pane. */
		syncTable.addSelectionListener(new SelectionOwnerAdapter(SyncOverviewWindow2.this));

		detailsArea = new Composite(displayArea, SWT.BORDER);
		GridData layoutData = new GridData(GridData.FILL, GridData.FILL, true, false);
		detailsArea.setLayoutData(layoutData);
		detailsArea.setBackground(FacadeApplication.getRootApp().getTheme().getPanelBackground());
		detailsArea.setForeground(FacadeApplication.getRootApp().getTheme().getForegroundColor());
		// INHERIT_FORCE makes the link and any other child take the panel background.
		detailsArea.setBackgroundMode(SWT.INHERIT_FORCE);
		GridLayout formLayout = new GridLayout();
		detailsArea.setLayout(formLayout);

		detailsLink = WidgetFactory.createLink(detailsArea, SWT.WRAP);
		detailsLink.setForeground(detailsArea.getForeground());
		detailsLink.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		detailsLink.setText(Messages.getString("SyncOverview.moreDetails"));
		detailsLink.addSelectionListener(new DetailsLinkAdapter(SyncOverviewWindow2.this));
	}

	final void updateDetails() {
		String text;
		BackupInfo sj = selectedJob;
		if (sj != null) {
			try {
				// Jobs with another owner get only a fixed message. For the owner's own jobs,
				// paused takes precedence over processing, which takes precedence over a recorded
				// problem.
				if (sj.isSameOwner()) {
					if (sj.isPaused()) {
						text = Messages.getString("SyncOverview.paused");
					} else if (sj.isProcessing()) {
						text = Messages.getString("SyncOverview.inProgress");
					} else if (sj.getProblem() != null) {
						text = describeProblem(sj);
					} else {
						// normal case show progress
						Interval it = sj.getFrequency();

						text = Messages.getString("SyncOverview.lastExecution", formatLastExecution(sj)) + "\n";
						SyncStatus status = sj.getStatus();
						// Counts are shown only when files were handled. A successful run with 1
						// file uses the singular text and one with 5 files uses the plural text
						// with 5; a partial run shows the pending and total counts.
						if (status != null && status.getFileCount() > 0) {
							long fileCount = status.getFileCount();
							if (status.isSuccessful()) {
								if (fileCount == 1) {
									text += Messages.getString("SyncOverview.successSingular");
								} else {
									text += Messages.getString("SyncOverview.successPlural", fileCount);
								}
							} else {
								long pendingCount = status.getPendingCount();
								text += Messages.getString("SyncOverview.partialSuccess", pendingCount, fileCount);
							}
						}

						if (it != Interval.MINUTE) { // no next execution shown for the minute interval
							text += "\n"
									+ Messages.getString("SyncOverview.nextExecution",
											Formatter.formatFullDateTime(sj.getNextExecution().getTimeInMillis()));
						}
					}
				} else {
					text = Messages.getString("SyncOverviewWindow.18");
				}
			} catch (ContentException e) {
				text = Messages.getString("SyncOverview.moreDetails");
			}
		} else {
			text = Messages.getString("SyncOverview.moreDetails");
		}

		detailsLink.setText(text);

		// The new text can change the details height, so the area's parent is laid out again and
		// the shell is resized to fit.
		detailsArea.getParent().pack(true);
		WidgetFactory.fitToContent(getShell());
	}

	private String describeProblem(BackupInfo sj) {
		Throwable problem = sj.getProblem();

		String msg = Messages.getString("SyncOverview.lastExecution", formatLastExecution(sj));
		// add error
		msg += "\n\n" + Messages.getString("SyncOverviewWindow.9") + ": ";
		// Some exceptions carry no message; toString then gives at least the class name.
		String err = problem.getLocalizedMessage() == null ? problem.toString() : problem.getLocalizedMessage();
		msg += err;
		// The anchor tag turns the more text into a link inside the SWT Link, and clicking it runs
		// the action pane's primary action.
		msg += " <a>" + Messages.getString("OverviewWindow.more") + "</a>";
		return msg;
	}

	@Override
	public void refresh2() {
		actionPane.updateEnabled();
		updateDetails();
	}

	@Override
	public Control getControl() {
		return getShell();
	}

	@Override
	public void onOverviewChanged() {
		// update table
		syncTable.refreshItems();

		// update tasks
		if (getModel().isInitialized()) {
			actionPane.setEnabled(true);
			syncTable.setEnabled(true);

			getModel().getHeader().setDescription(Messages.getString("SyncOverviewWindow.0", getModel().getItemCount()));
			getHeaderPane().refresh();
		} else {
			actionPane.setEnabled(false);
			syncTable.setEnabled(false);

			getModel().getHeader().setDescription(Messages.getString("BackupOverviewWindow.Loading"));
			getHeaderPane().refresh();
		}
	}

	/**
	 * Formats date of the backup's last completion time. If the date is unknown
	 * a special message is returned.
	 * 
	 * @param sj
	 *            A backup job
	 * @return A formatted date of the backup's last completion time or a
	 *         message describing why the date is unknown.
	 */
	private String formatLastExecution(BackupInfo sj) {
		try {
			Calendar lastCompletion = sj.getLastExecution();
			if (lastCompletion == null) {
				return Messages.getString("BackupPropertiesFacade.Never");
			}
			return Formatter.formatFullDateTime(lastCompletion.getTimeInMillis());
		} catch (ContentException e) {
			return "..."; // there was an error
		}
	}
}
