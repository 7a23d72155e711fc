/*
 * Shows a setup dialog with an image beside a headline, instructions, and a hidden step label and
 * progress bar. onFinish creates a FixedWorkProgress sized by the facade's total work, registers
 * this dialog as its listener, starts setup with its monitor and calls refresh2. refresh2 reveals
 * and advances the bar and, once progress is finished, greys the step and relabels OK as close.
 * getDisplay returns a display cached while the content is filled, and the dialog is
 * application-modal.
 */
package app.ui;

import com.lanladex.presentation.dialog.FooterPane;
import com.lanladex.presentation.dialog.dialog.CBFSSetupDialogFooterPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public class SetupProgressDialog2 extends BaseDialog<DialogBase> implements ProgressListener4 {

	private ProgressBar progressBar;
	/**
	 * Null until onFinish; onClose checks for that.
	 */
	private FixedWorkProgress<CancellableMonitor> progress;
	private Label stepLabel;
	/**
	 * Cached in fillSetupContent; getDisplay returns this field, so it is null before the content
	 * is filled.
	 */
	private Display display;

	public SetupProgressDialog2(final Shell shell, final SetupFacade2 facade) {
		super(shell, facade);
	}

	protected void fillSetupContent(final Composite parent, final SetupFacade2 model) {
		// This must come before the getDisplay call below, which is overridden to return this
		// field.
		this.display = super.getDisplay();
		final GridLayout layout = new GridLayout(2, false);
		parent.setLayout(layout);
		final Image image = model.getImage();
		// Zero outer margins let the white background and the image reach the dialog edges;
		// applyContentMargins adds none either.
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		parent.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		// Child labels take the white system background set just above.
		parent.setBackgroundMode(SWT.INHERIT_DEFAULT);
		WidgetFactory.createImageLabel(parent, image);
		final Composite body = new Composite(parent, SWT.NONE);
		final GridLayout bodyLayout = new GridLayout(1, false);
		bodyLayout.marginWidth = 10;
		bodyLayout.marginHeight = 10;
		bodyLayout.horizontalSpacing = 4;
		bodyLayout.verticalSpacing = 4;
		body.setLayout(bodyLayout);
		body.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		final Label headline = WidgetFactory.createTextLabel(body, this.getSetupFacade().getSetupTitle());
		headline.setFont(FontRegistry.getInstance().getHeaderFont());
		final Label instructions = WidgetFactory.createWrappedLabel(body, this.getSetupFacade().getMessage());
		((GridData)instructions.getLayoutData()).widthHint = image.getBounds().width * 2;
		WidgetFactory.createFillLabel(body, false);
		this.stepLabel = WidgetFactory.createTextLabel(body, Messages.getString("SetupFacade.Step1", model.getComponentName()));
		// The step label and the bar stay hidden until refresh2 sees progress above 0 percent.
		this.stepLabel.setVisible(false);
		this.progressBar = new ProgressBar(body, SWT.HORIZONTAL);
		this.progressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		this.progressBar.setVisible(false);
		// The 0 to 100 range lets getPercent be passed straight to setSelection.
		this.progressBar.setMaximum(100);
		this.progressBar.setMinimum(0);
	}

	@Override
	protected FooterPane createFooterPane(Shell parentShell, Footer footer) {
		final FooterPane footerPane = new CBFSSetupDialogFooterPane(this, parentShell, footer);
		footerPane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		return footerPane;
	}

	@Override
	public void refresh2() {
		// progress is null until onFinish, so refresh2 must not be called before confirm. The first
		// branch shows running progress; once progress is finished, the second branch marks it
		// complete.
		if (!this.isDisposed() && this.progress.getPercent() > 0 && !this.progress.isFinished()) {
			this.stepLabel.setVisible(true);
			this.progressBar.setVisible(true);
			this.progressBar.setMinimum(0);
			this.progressBar.setSelection(this.progress.getPercent());
			// OK stays disabled while setup runs.
			this.getFooterPane().getOkButton().setEnabled(false);
		}
		else if (!this.isDisposed() && this.progress.isFinished()) {
			this.progressBar.setSelection(100);
			this.progressBar.setEnabled(false);
			this.stepLabel.setForeground(this.getDisplay().getSystemColor(SWT.COLOR_GRAY));
			// After completion, OK is relabelled as close; progress at 0 percent that isn't
			// finished changes nothing.
			this.getFooterPane().getOkButton().setText(DialogMessages.getCloseText());
		}
	}
	
	@Override
	protected void applyContentMargins(Composite contentComposite) {
		// Adds no margins, so the white panel fills the dialog.
		return;
	}
	
	@Override
	public void onFinish() throws InterruptedException, TaskAbortException, UserException {
		super.onFinish();
		// OK is disabled before setup starts, so setup can't be started twice.
		this.getFooterPane().getOkButton().setEnabled(false);
		this.progress = new FixedWorkProgress<CancellableMonitor>("", "", new FixedWork(getSetupFacade().getTotalWork()));
		// The listener is registered before startSetup, so this dialog receives progress reports
		// from the start of setup.
		this.progress.setListener(this);
		this.getSetupFacade().startSetup(this.progress.getMonitor());
		this.refresh2();
	}
	
	public void onClose() throws UserException {
		// The base cancel runs first; then the monitor is marked done if setup was started, and
		// finally the facade's onReady is called.
		super.onCancel();
		if (this.progress != null) {
			this.progress.getMonitor().done();
		}
		this.getSetupFacade().onReady();
	}
	
	public SetupFacade2 getSetupFacade() {
		return (SetupFacade2)super.getModel();
	}
	
	@Override
	public void onCancel() {
		// Closes the shell without calling the base cancel; the disposed check avoids acting on a
		// shell that is already gone.
		if (!this.getShell().isDisposed()) {
			this.getShell().close();
		}
	}

	@Override
	public Display getDisplay() {
		return this.display;
	}
	
	@Override
	protected int getStyle() {
		// Clears PRIMARY_MODAL and sets APPLICATION_MODAL, so the dialog blocks every window of
		// the application, not just its parent.
		return (super.getStyle() & ~SWT.PRIMARY_MODAL) | SWT.APPLICATION_MODAL;
	}

	@Override
	protected void fillContent(Composite body, DialogBase page) {
		// The page is cast to SetupFacade2, the type the constructor passes as the model.
		this.fillSetupContent(body, (SetupFacade2) page);		
	}

	@Override
	public DialogBase getModel() {
		// getSetupFacade reads super.getModel(), so this override doesn't recurse.
		return this.getSetupFacade();
	}

}
