/*
 * Runs an installation step with a progress bar inside a dialog. The OK action builds a
 * FixedWorkProgress sized to the model's total work, registers this dialog as its listener and
 * calls install with its monitor. Once install returns, the state moves from INIT to CLOSE and
 * refresh2 shows the finished view. In INIT, refresh2 reveals the status label and bar, tracks the
 * percent and disables OK; in CLOSE it fills the bar, greys the status, shows the done text and
 * relabels Cancel as Close. Finishing also calls the model's cleanup.
 */
package app.ui;

import com.lanladex.presentation.dialog.FooterPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public class FuseSetupDialog extends BaseDialog implements ProgressListener4 {
	/**
	 * Starts in INIT; onAction switches it to CLOSE only after install returns without throwing.
	 */
	private SetupState state = SetupState.INIT;
	private ProgressBar progressBar;
	/**
	 * Null until onAction runs, and refresh2 dereferences it, so refresh2 relies on onAction
	 * having run first.
	 */
	private FixedWorkProgress<CancellableMonitor> progressTask;
	private Label statusLabel;
	private Label doneLabel;


	public FuseSetupDialog(Shell parent, FuseSetupModel model) {
		super(parent, model);
	}
	
	@Override
	public void onAction() throws InterruptedException, TaskAbortException, UserException {
		// Both progress labels are empty; the work total comes from the model, so the percent is
		// relative to it.
		progressTask = new FixedWorkProgress<CancellableMonitor>("", "", new FixedWork(getSetupModel().getTotalWork()));
		progressTask.setListener(this);
		getSetupModel().install(progressTask.getMonitor());		
		state = SetupState.CLOSE;
		refresh2();
	}
	
	@Override
	public void onFinish() throws InterruptedException, TaskAbortException, UserException {
		super.onFinish();
		getSetupModel().cleanup();
	}
	
	public FuseSetupModel getSetupModel() {
		return (FuseSetupModel) super.getModel();
	}

	
	/**
	 * Expects the content's layout data to be a GridData already, and sets its minimum size to 500
	 * by 200. The message wrap width is the content's width minus 50, read at build time.
	 */
	protected void createContents(Composite content, FuseSetupModel model) {
		content.setLayout(new GridLayout(1, false));
		((GridData)content.getLayoutData()).minimumHeight = 200;
		((GridData)content.getLayoutData()).minimumWidth = 500;
		Label message = WidgetFactory.createWrappedLabel(content, getSetupModel().getMessage());
		((GridData)message.getLayoutData()).widthHint = (content.getBounds().width - 50);
		WidgetFactory.createFillLabel(content, false);
		statusLabel = WidgetFactory.createTextLabel(content, Messages.getString("MacFuseSetupDialog.1"));
		statusLabel.setVisible(false);
		progressBar = new ProgressBar(content, SWT.HORIZONTAL);
		progressBar.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false, 1, 1));
		// The bar and status start hidden and appear only through refresh2; the bar's range is 0
		// to 100 and progress is fed in as a percent.
		progressBar.setVisible(false);
		progressBar.setMaximum(100);
		progressBar.setMinimum(0);		
		WidgetFactory.createFillLabel(content, false);
		
		doneLabel =  WidgetFactory.createWrappedLabel(content, Messages.getString("MacFuseSetupDialog.2"));
		doneLabel.setVisible(false);
	}
	
	
	@Override
	public void refresh2() {
		if(!isDisposed()) {
			// Nothing changes until progress is above zero, so a run that reports no progress
			// never shows the bar or the finished view.
			if(progressTask.getPercent() > 0) {				
				if(state == SetupState.INIT) {
					statusLabel.setVisible(true);
					progressBar.setVisible(true);
					progressBar.setMinimum(0);
					progressBar.setSelection(progressTask.getPercent());
					getFooterPane().getOkButton().setEnabled(false);
				}
				else {
					// Finished view: a full, disabled bar, greyed status, the done text shown, and
					// Cancel renamed Close and repacked for its new text.
					progressBar.setSelection(100);
					progressBar.setEnabled(false);
					statusLabel.setForeground(getDisplay().getSystemColor(SWT.COLOR_GRAY));
					doneLabel.setVisible(true);					
					getFooterPane().getCancelButton().setText(DialogMessages.getCloseText());
					getFooterPane().getCancelButton().pack();
				}
	
			}		
		}
	}

	@Override
	protected FooterPane createFooterPane(Shell contentPane, Footer info) {
		// Anonymous footer that closes this dialog after the base OK or Cancel handling.
		FooterPane footer = new FooterPane(contentPane, info){
			@Override
			public void okPressed() {
				super.okPressed();
				FuseSetupDialog.this.close();
			}

			@Override
			public void cancelPressed() throws UserException {
				super.cancelPressed();
				FuseSetupDialog.this.close();
			}
		};			
		footer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));	
		return footer;
	}

	/**
	 * Empty; cancelling does nothing beyond the close done by the footer.
	 */
	@Override
	public void onCancel() {

	}
	
	private SetupState getState() {
		return state;
	}

	/**
	 * Bridges the raw BaseDialog signature to createContents by casting the model.
	 */
	@Override
	protected void fillContent(Composite content, DialogBase model) {
		createContents(content, (FuseSetupModel) model);
	}

	@Override
	public DialogBase getModel() {
		return getSetupModel();
	}

	public static SetupState stateOf(FuseSetupDialog dialog) {
		return dialog.getState();
	}
}
