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

/**
 * Runs a setup model with a progress bar; the state goes from INIT to CLOSE once execute returns.
 */
public class FuseSetupDialog extends BaseDialog implements ProgressListener {
	private SetupState state = SetupState.INIT;
	private ProgressBar progressBar;
	private FixedWorkProgress<CancellableMonitor> progressTask;
	private Label statusLabel;
	private Label doneLabel;


	public FuseSetupDialog(Shell parent, FuseSetupModel model) {
		super(parent, model);
	}
	
	@Override
	public void start() throws InterruptedException, TaskAbortException, UserException {
		super.start();
		// Progress is tracked as a percentage of the model's total work.
		progressTask = new FixedWorkProgress<CancellableMonitor>("", "", new FixedWork(getSetupModel().getTotalWork()));
		progressTask.addListener(this);
		// Blocks until setup finishes, then switches to CLOSE so refresh2 shows the done view.
		getSetupModel().execute(progressTask.getMonitor());		
		state = SetupState.CLOSE;
		refresh2();
	}
	
	@Override
	public void finish() throws UserException {
		super.finish();
		getSetupModel().finish();
	}
	
	public FuseSetupModel getSetupModel() {
		return (FuseSetupModel) super.getModel();
	}

	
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
			if(progressTask.getPercent() > 0) {				
				if(state == SetupState.INIT) {
					statusLabel.setVisible(true);
					progressBar.setVisible(true);
					progressBar.setMinimum(0);
					progressBar.setSelection(progressTask.getPercent());
					getFooterPane().getOkButton().setEnabled(false);
				}
				else {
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
		FooterPane footer = new FooterPane(contentPane, info){
			@Override	
			protected void onButtonPress(Button b) {
				// Both buttons close the dialog in the same way.
				if (b == getActionButton()) {
					close(FuseSetupDialog.this);
				}
				else if (b == getCloseButton()) {
					close(FuseSetupDialog.this);
				}
			}
		};			
		footer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));	
		return footer;
	}

	@Override
	public void onClosed() {

	}
	
	private SetupState getState() {
		return state;
	}

	@Override
	protected void createContents(Composite content, MessageShellModel model) {
		// Bridges the raw BaseDialog signature to the typed overload.
		createContents(content, (FuseSetupModel) model);
	}

	@Override
	public MessageShellModel getModel() {
		return getSetupModel();
	}

	public static SetupState stateOf(FuseSetupDialog dialog) {
		return dialog.getState();
	}
}
