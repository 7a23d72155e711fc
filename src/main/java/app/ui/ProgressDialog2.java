package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * ProgressDialog2 displays the progress of a background task together with
 * a message link, a detail text and a button.
 */
public class ProgressDialog2
		implements Runnable,
		ProgressListener4, DisposeListener {

	/**
	 * The task is observed through addListener as the constructor's last step, so progress
	 * callbacks never see a half-built dialog.
	 */
	ListPart task;

	Shell shell;

	private final Display display;

	private final Link link;

	private final ProgressBar progressBar;
	
	private final Label messageLabel;

	private final Button button;

	private boolean cancelRequested;
	
	private FeedbackDialogController errorDialog;

	/**
	 * Create a new progress dialog
	 */
	public ProgressDialog2(Shell parentShell, ListPart task) {
		this.task = task;

		// Let the user close the dialog if the task allows it
		int style = getStyle();

		// Only a task that allows it gets a close box; closing the shell disposes it, and disposal
		// cancels the task.
		if (task.isCancelEnabled()) {
			style |= SWT.CLOSE;
		}

		shell = new Shell(parentShell, style);

		this.display = shell.getDisplay();
		this.cancelRequested = false;

		shell.addDisposeListener(this);

		shell.setText(task.getTitle());

		// Shell icons are set on every OS type but 1.
		if (FacadeApplication.getService(Preferences.class).getLevel() != 1) {
			ShellIconLoader.setShellIcons(shell);
		}

		GridLayout gl = new GridLayout(2, false);
		gl.verticalSpacing = 8;
		gl.horizontalSpacing = 8;
		gl.marginHeight = 10;
		gl.marginWidth = 10;
		shell.setLayout(gl);

		Label image = WidgetFactory.createLabel(shell, SWT.NONE);
		image.setImage(shell.getDisplay().getSystemImage(SWT.ICON_INFORMATION));
		image.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));

		this.link = WidgetFactory.createLink(shell, SWT.WRAP);
		link.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		link.setText(WidgetFactory.escapeMnemonics(task.getDescription()));
		link.addSelectionListener(
				new RefreshSelectionListener(this));
		
		this.progressBar = new ProgressBar(shell, SWT.HORIZONTAL);
		progressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		messageLabel = WidgetFactory.createLabel(shell, SWT.WRAP);
		messageLabel.setText(WidgetFactory.escapeMnemonics(task.getHelpText()));
		messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		
		// Empty first cell of the button row
		WidgetFactory.createLabel(shell, SWT.NONE);

		this.button = WidgetFactory.createPlainButton(shell, SWT.PUSH);
		button.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		button.setText(task.getLabel());
		button.addSelectionListener(
				new ReloadSelectionListener(this));

		// A fixed 400 px width lets the wrapping link and label compute their height.
		shell.setSize(shell.computeSize(400, -1));

		WidgetFactory.positionShell(shell);

		this.task.setListener(this);
	}

	protected int getStyle() {
		return SWT.BORDER | SWT.TITLE;
	}
	
	@Override
	public void refresh2() {
		if (!shell.isDisposed()) {
			link.setText(WidgetFactory.escapeMnemonics(task.getDescription()));
			messageLabel.setText(WidgetFactory.escapeMnemonics(task.getHelpText()));

			progressBar.setMinimum(0);
			
			long m = task.getMax();
			long s = task.getProgress();

			// Progress is compared in tenths of a percent, on a 0 to 1000 scale.
			long os = percentOf(progressBar.getSelection(), progressBar.getMaximum());
			long ms = percentOf(s, m);
			
			// Only update the progress bar if the change exceeds a threshold
			// or the sub-task is still running.
			if (ms > os || ms < os - 200
					|| (task.getHandler() 
							!= null && !task.getHandler().isFinished())) {
				// the progress bar only takes int values
				if (m > Integer.MAX_VALUE) {
					m = 1000;
					s = ms;
				}
				
				progressBar.getMaximum();
				progressBar.setMaximum((int)m);
				progressBar.setSelection((int)s);
			}
			
			if (task.isFinished()) {
				button.setText(task.getHint());
			}
		}
	}

	private long percentOf(long s, long m) {
		if (m > 0) {
			return s * 1000 / m;
		}
		else {
			return 0;
		}
	}

	public void open() {
		if (!shell.isDisposed()) {
			WidgetFactory.positionShell(shell);
			shell.open();
			button.setFocus();
		}
	}

	public void activate() {
		WidgetFactory.blockUntilDisposed(shell);
	}

	/* Cancels the task */
	@Override
	public void onCancel() {
		// Close the dialog asynchronously on the UI thread
		this.cancelRequested = true;
		
		this.task.markFinished();
		FacadeApplication.asyncExecWidget(shell, this);
	}

	/*
	 * Runs after a cancel request: closes the dialog, or, while an error
	 * dialog is shown, registers a dispose listener on that dialog instead.
	 */
	@Override
	public void run() {
		if (cancelRequested) {
			if (this.errorDialog == null || this.errorDialog.getDialog() == null) {
				if (!shell.isDisposed()) {
					shell.close();
				}
			}
			else {
				if (this.errorDialog.getDialog() != null) {
					this.errorDialog.getDialog().getShell().addDisposeListener(new PaneDisposeListener(this));
				}
			}
		}
	}
	
	@Override
	public boolean isDisposed(){
		return shell.isDisposed();
	}

	/* Method declared on DisposeListener */
	@Override
	public void widgetDisposed(DisposeEvent e) {
		// Cancels the task
		task.markFinished();
	}

	@Override
	public Control getControl() {
		return shell;
	}
	
	/**
	 * Displays an error dialog to the user.
	 */
	@Override
	public void showError(UserException e) {
		if (!shell.isDisposed()) {	
			if ((this.errorDialog == null)) {
				Preferences prefs = FacadeApplication.getService(Preferences.class);
				this.errorDialog =
					new FeedbackDialogController(
							shell, 
							SWT.BORDER | SWT.TITLE | (prefs.isMacPlatform() ? SWT.APPLICATION_MODAL : SWT.PRIMARY_MODAL));
				this.errorDialog.onError((e));
			}else{
				this.errorDialog.onError((e));
			}
		}
	}
}
