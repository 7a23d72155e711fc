/*
 * Base for SWT dialogs built around a model of type F: the constructor creates a one-column shell
 * and stacks a header, the content, an optional message strip, a separator and a footer in that
 * order, then calls onInitialized. The dialog passes itself to the model's setListener, and its
 * listener methods repaint those panes from the model. Long work goes through runWithProgress,
 * which disables the model, runs the task on a shared executor and keeps dispatching UI events
 * until the task ends. Disposing the shell closes the footer and releases the model's icons.
 */
package app.ui;

import com.lanladex.presentation.dialog.AgainFooterPane;
import com.lanladex.presentation.dialog.DialogWindowFooterPane;
import com.lanladex.presentation.dialog.FooterPane;
import com.lanladex.presentation.dialog.HeaderPane;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeoutException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public abstract class BaseDialog<F extends DialogBase> implements
		DialogListener, MembersListener, DisposeListener {

	/**
	 * Set once in initialize; every pane reads its state from here.
	 */
	private F model;
	Shell shell;
	private HeaderPane headerPane;
	private FooterPane footerPane;
	private Composite contentPane;
	/**
	 * The message strip fields stay null when the model has no message area.
	 */
	private Composite messagePane; 
	private Label messageIcon;
	private Link messageLink;
	private MessageLevel messageType;
	/**
	 * Consumed, and reset to null, by showPendingMessage.
	 */
	private String pendingMessage;

	
	/**
	 * getStyle runs before any subclass constructor body, so an override must not read subclass
	 * fields; the same holds for fillContent and onInitialized, which initialize calls.
	 */
	public BaseDialog(Shell parent, F model) {
		this.shell = createShell(parent, model, getStyle());
		initialize(parent, model);
	}

	/**
	 * Same as the other constructor, but getStyle is not consulted.
	 */
	public BaseDialog(Shell parent, F model, int style) {
		this.shell = createShell(parent, model, style);
		initialize(parent, model);
	}

	/**
	 * Creation order is layout order, because the shell's one-column GridLayout stacks children as
	 * they are created: header, content, message strip, separator, footer.
	 */
	private void initialize(Shell parent, F model) {
		this.model = model;
		model.setListener(this);
		applyShellIcon(parent);
		shell.addDisposeListener(this);
		headerPane = createHeaderPane(shell, model.getHeader());
		contentPane = createContentPane(shell, model);	
		if(model.hasMessageArea()){
			messagePane = createMessagePane(shell);	
		}
		contentPane.setFocus();
		addSeparatorLabel();
		footerPane = createFooterPane(shell, model.getFooter());
		onInitialized();
	}

	/**
	 * The strip starts hidden and excluded from layout, so it takes no room until
	 * showPendingMessage reveals it. Its width hint is 400 pixels and its icon starts as the error
	 * icon.
	 */
	private Composite createMessagePane(Composite parent){
		Composite panes = new Composite(parent, SWT.NONE);
		GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		gd.horizontalSpan = 2;
		gd.widthHint = 400;
		gd.exclude = true;
		panes.setLayoutData(gd);
		// INHERIT_FORCE makes the icon and the link take the note background.
		panes.setBackgroundMode(SWT.INHERIT_FORCE);
		panes.setBackground(FacadeApplication.getRootApp().getTheme().getNoteBackground());
		panes.setForeground(FacadeApplication.getRootApp().getTheme().getForegroundColor());
		GridLayout layout = new GridLayout();	
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		panes.setLayout(layout);
		//message composite
		Composite messageComposite = new Composite(panes, SWT.NONE);
		messageComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout tileLayout = new GridLayout();
		tileLayout.marginWidth = 8;
		tileLayout.numColumns = 2;
		messageComposite.setLayout(tileLayout);
		messageIcon = WidgetFactory.createLabel(messageComposite, SWT.NONE);
		messageIcon.setImage(getModel().getErrorIcon().getImage());	
		GridData iconGD = new GridData(SWT.LEFT, SWT.TOP, false, false);
		messageIcon.setLayoutData(iconGD);
		messageLink = WidgetFactory.createLink(messageComposite, SWT.NONE);
		messageLink.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		messageLink.setForeground(panes.getForeground());	
		messageLink.addSelectionListener(new LinkSelectionListener2(this)); 
		panes.setVisible(false);
		//separator bar
		Label separator = WidgetFactory.createLabel(panes, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
		gridData.horizontalSpan = ((GridLayout) panes.getLayout()).numColumns;
		separator.setLayoutData(gridData);
		return panes;
	}
	
	/**
	 * Shows the strip with the icon for messageType when text is pending, and hides and excludes
	 * it when the text is null. The text is then cleared but messageType is kept, so a second call
	 * without setPendingMessage hides the strip. Does nothing without a message area.
	 */
	protected void showPendingMessage(){
		if(model.hasMessageArea()){
			updateMessageIcon();
			messageLink.setText(pendingMessage != null ? pendingMessage : "");  
			((GridData)messagePane.getLayoutData()).exclude = pendingMessage == null;
			messagePane.setVisible(pendingMessage != null);
			// Runs after the visibility change, so the resized shell counts the strip's new state.
			relayout();
			pendingMessage = null;
		}
		
	}
	
	
	/**
	 * layout(true) drops cached sizes; the shell is then fitted so it grows or shrinks with the
	 * strip.
	 */
	protected void relayout(){
		getShell().layout(true);
		WidgetFactory.fitToContent(getShell());
	}
	
	protected void setPendingMessage(MessageLevel type, String message){
		this.messageType = type;
		this.pendingMessage = message;
	}
	
	/**
	 * INFO and WARNING get their own icons; any other level falls back to the error icon. Skipped
	 * when no level was set or there is no message area.
	 */
	private void updateMessageIcon(){
		if(messageType != null && messageIcon != null){
			switch (messageType){
				case INFO:
					messageIcon.setImage(getModel().getInfoIcon().getImage());	
					break;
				case WARNING:
					messageIcon.setImage(getModel().getWarningIcon().getImage());
					break;
				default:
					messageIcon.setImage(getModel().getErrorIcon().getImage()); 
					break;
			}
		}
	}

	@Override
	public Control getControl() {
		return shell;
	}

	protected void onInitialized() {
		// default: empty body. May be overridden by subclasses
	}


	/**
	 * With preference level 1 the shell gets no icon here. Otherwise it takes the owner's image,
	 * or the default shell icons when there is no owner or the owner has no image.
	 */
	protected void applyShellIcon(Shell owner) {
		Preferences prefs = FacadeApplication.getService(Preferences.class);
		if (prefs.getLevel() != 1) {
			Image shellImage = owner == null ? null : owner.getImage();
			if (shellImage == null)
				ShellIconLoader.setShellIcons(shell);
			else
				shell.setImage(shellImage);
		}
	}


	/**
	 * Spans every column of the shell's layout, which createShell makes a GridLayout.
	 */
	protected void addSeparatorLabel() {
		Label separator = WidgetFactory.createLabel(shell, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
		gridData.horizontalSpan = ((GridLayout) shell.getLayout()).numColumns;
		separator.setLayoutData(gridData);
	}

	/**
	 * On a Mac the dialog is application modal with no close trim. With the close button hidden it
	 * is primary modal with only a title and border. Otherwise it gets DIALOG_TRIM, which includes
	 * the close button. All three styles are resizable.
	 */
	protected int getStyle() {
		Preferences preferences = FacadeApplication
				.getService(Preferences.class);
		if (preferences.isMacPlatform())
			return SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE | SWT.RESIZE;
		if (preferences.hideDialogCloseButton())
			return SWT.PRIMARY_MODAL | SWT.BORDER | SWT.TITLE
					| SWT.RESIZE;
		return SWT.PRIMARY_MODAL | SWT.DIALOG_TRIM | SWT.RESIZE;
	}


	public F getModel() {
		return model;
	}

	public Display getDisplay() {
		return shell.getDisplay();
	}


	/**
	 * Unregisters itself first, then closes the footer (its model is cancelled unless finished) and
	 * releases footer and model icons, since the images outlive no widget after the shell is gone.
	 */
	@Override
	public void widgetDisposed(DisposeEvent e) {
		shell.removeDisposeListener(this);
		// footerPane is still null if the shell is disposed before createFooterPane has run.
		if(footerPane != null){
			footerPane.onClose();
		}
		getModel().disposeIcons();
	}

	/**
	 * Shows the error of an operation; null means it succeeded.
	 */
	@Override
	public void onError(UserException e) {
		if (e != null) {
			showError(e);
		}
	}

	public void showError(final UserException e) {
		// Once the shell is disposed the error is dropped; otherwise the error dialog opens over
		// this shell.
		if (!shell.isDisposed()) {
			ErrorDialog2 errorDlg = new ErrorDialog2(shell, e);
			errorDlg.open();
		}
	}

	protected HeaderPane getHeaderPane() {
		return headerPane;
	}

	/**
	 * Assigns this.shell as well as returning it. Zero margins and spacing let the panes meet the
	 * shell's edges, and setData(this) lets code that holds only the Shell reach the dialog.
	 */
	protected Shell createShell(Shell parent, F model, final int style) {
		Shell dialog = new Shell(parent, style);
		this.shell = dialog;
		Layout layout = new GridLayout(1, false);
		((GridLayout) layout).marginHeight = 0;
		((GridLayout) layout).marginWidth = 0;
		((GridLayout) layout).verticalSpacing = 0;
		dialog.setLayout(layout);
		dialog.setText(model.getTitle());
		dialog.setData(this);
		return dialog;
	}

	public Shell getShell() {
		return shell;
	}


	/**
	 * Calls runWithProgress with no deadline, no popup (a wait cursor instead) and a selectable
	 * footer. A timeout of 0 gives the end value -1, so the timeout branch cannot fire, and the
	 * catch only meets the checked signature.
	 */
	protected final <V> V runBlocking(final Callable<V> callback)
	throws InterruptedException, InvocationTargetException,
	UserException {
		try {
			return runWithProgress(callback, 0, null, true);
		} catch (TimeoutException e) {
			throw new InvocationTargetException(e);
		}
	}


	/**
	 * Must run on the display thread, because it pumps that display's events. It returns null if
	 * the shell is disposed while waiting. On the deadline it cancels the task and throws
	 * TimeoutException. Otherwise it returns the task's result or rethrows its failure.
	 */
	protected final <V> V runWithProgress(final Callable<V> callback,
			final long timeout, String message, boolean selectable)
	throws InterruptedException, InvocationTargetException,
	TimeoutException, UserException {
		// One-slot holder shared with the cleanup callable and closeProgress; the slot stays null
		// when a wait cursor is used instead of a popup.
		final InfoDialog[] progress = new InfoDialog[1];
		if (message != null)
			progress[0] = WidgetFactory.createPopup(getShell(), null, message); 
		else
			WidgetFactory.setWaitCursor(getShell());
		getModel().setEnabled(false);
		getModel().getFooter().setSelectable(selectable);
		onFirstChoice();
		updateEnabledState();
		final Callable<V> callable = new CallableWithCleanup(this,
				callback, progress);
		final FutureTask<V> future = new WakeOnDoneFutureTask(this,
				callable);
		// Example: a timeout of 5000 gives end = now + 5000, and a timeout of 0 gives -1, which
		// isTimedOut treats as never.
		final long end = timeout != 0 ? System.currentTimeMillis()
				+ timeout : -1;
				TaskExecutor.SHARED.submit(future);
				while (!future.isDone() && !isTimedOut(end)) {
					// The dialog was closed while waiting, so the task is cancelled with an
					// interrupt and null is returned.
					if (getShell().isDisposed()) {
						future.cancel(true);
						return null;
					}
					// sleep blocks until another event arrives or the display is woken.
					if (!getShell().getDisplay().readAndDispatch())
						getShell().getDisplay().sleep();
				}
				// Checked again because the loop may have ended with the task done rather than the
				// deadline reached.
				if (isTimedOut(end)) {
					future.cancel(true);
					closeProgress(progress);
					throw new TimeoutException();
				}

				try {
					return future.get();
				} catch (ExecutionException e) {
					// UserException and unchecked exceptions surface unchanged; checked causes are
					// wrapped in InvocationTargetException.
					if (e.getCause() instanceof UserException)
						throw (UserException) e.getCause();
					else if (e.getCause() instanceof RuntimeException)
						throw (RuntimeException) e.getCause();
					else
						throw new InvocationTargetException(e.getCause());
				}
	}

	/**
	 * Undoes the setup of runWithProgress: closes the popup if there is one, clears the wait
	 * cursor, makes the footer selectable, re-enables the model and refreshes. Skipped once the
	 * shell is disposed.
	 */
	void closeProgress(InfoDialog[] progress) {
		if (!getShell().isDisposed()) {
			if (progress[0] != null)
				progress[0].close();
			WidgetFactory.clearWaitCursor(getShell());
			getModel().getFooter().setSelectable(true);
			getModel().setEnabled(true);
			updateEnabledState();
			onFirstChoice();
		}
	}

	private boolean isTimedOut(final long end) {
		return end == -1 ? false : System.currentTimeMillis() >= end;
	}

	/**
	 * A null header returns null and leaves headerPane null. An invisible header is still created
	 * but excluded from layout; a visible one gets a separator below it.
	 */
	protected HeaderPane createHeaderPane(Shell parent, ActionItem header) {
		if (header == null)
			return null;
		HeaderPane panel = new HeaderPane(parent, header);	
		GridData layoutData = new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1);
		panel.setLayoutData(layoutData);
		if(header.isVisible()){
			Label separator = WidgetFactory.createLabel(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
			GridData gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
			gridData.horizontalSpan = ((GridLayout) parent.getLayout()).numColumns;
			separator.setLayoutData(gridData);
		}else{
			layoutData.exclude = true;
		}
		return panel;
	}

	/**
	 * The pane fills the spare space, with a minimum width of 400. fillContent must give it a
	 * GridLayout, because the assert only runs with assertions enabled and applyContentMargins
	 * casts the layout.
	 */
	protected Composite createContentPane(Shell parent, F model) {
		Composite panel = new Composite(parent, SWT.NONE);
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		layoutData.minimumWidth = 400;
		panel.setBackground(FacadeApplication.getRootApp().getTheme().getNeutralBackground());
		panel.setBackgroundMode(SWT.INHERIT_DEFAULT);
		panel.setLayoutData(layoutData);
		fillContent(panel, model);
		assert panel.getLayout() != null : "fillcontent must set layout";
		applyContentMargins(panel);
		return panel;
	}

	/**
	 * Adds 14-pixel margins on every side; it runs after fillContent.
	 */
	protected void applyContentMargins(Composite panel) {
		((GridLayout) panel.getLayout()).marginHeight = 14;
		((GridLayout) panel.getLayout()).marginWidth = 14;
	}

	public Composite getContentPane() {
		return contentPane;
	}

	protected FooterPane createFooterPane(Shell parent, Footer footer) {
		AgainFooterPane panel = new DialogWindowFooterPane(this, parent, footer);
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, false, false);
		panel.setLayoutData(layoutData);
		return panel;
	}

	public void validate() throws UserException {
		//default: empty body
	}

	public void showStatus(String status) {
		//default: empty body
	}

	protected void onAction() throws InterruptedException, OperationException, TaskAbortException, UserException {
		//default: empty body
	}

	/**
	 * Called by the footer when ok is pressed, before the footer model's action: checks the input,
	 * then runs the dialog's action. A failure keeps the dialog open.
	 */
	public void onFinish() throws InterruptedException, TaskAbortException, UserException {
		validate();
		try {
			onAction();
		} catch (OperationException e) {
			throw new UserException(e);
		}
	}

	public void onCancel() {
		//default: empty body
	}

	public void onMessage(String text) {
		setPendingMessage(MessageLevel.INFO, text);
		showPendingMessage();
	}

	/**
	 * Reports the footer's isFinished, so it needs the footer to exist.
	 */
	public boolean isFooterActive() {
		return footerPane.isFinished();
	}

	protected abstract void fillContent(Composite panel, F model);

	/**
	 * pack sizes the shell before it is positioned; focus is set after the shell is visible.
	 */
	public void open() {
		shell.pack();
		WidgetFactory.positionShell(shell);
		shell.open();
		setInitialFocus();
	}

	/**
	 * Gives focus once the shell is open; by default to the content.
	 */
	protected void setInitialFocus() {
		contentPane.setFocus();
	}

	/**
	 * Runs the event loop until the dialog is closed.
	 */
	public void waitForClose() {
		Display display = getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/**
	 * Runs the event loop until the dialog is closed and returns whether it was closed by its
	 * action (ok) rather than cancelled.
	 */
	public boolean waitForResult() {
		waitForClose();
		return isFooterActive();
	}

	/**
	 * Refreshes header, footer and enabled state from the model, on the dialog's UI thread.
	 */
	@Override
	public void refresh2() {
		// On the UI thread the panes refresh at once; from any other thread the refresh is queued
		// on the shell and the caller does not wait.
		if (getDisplay().getThread() == Thread.currentThread()) {
			refreshPanes();
		} else {
			FacadeApplication.asyncExecWidget(shell, this::refreshPanes);
		}
	}

	private void refreshPanes() {
		// A queued refresh can run after the dialog has closed.
		if (shell.isDisposed()) {
			return;
		}
		updateEnabledState();
		if (headerPane != null) {
			headerPane.refresh();
		}
		if (footerPane != null) {
			footerPane.refresh();
		}
		refreshContent();
	}

	/**
	 * Re-reads the model into the dialog's own widgets; runs last on every refresh.
	 */
	public void refreshContent() {
	}

	@Override
	public void onThirdChoice() {
		// syncExec blocks the caller until the centering has run on the UI thread.
		FacadeApplication.syncExecOn(getDisplay(), new ShellCenterRunnable(this));
	}


	public void grabFocus() {
		FacadeApplication.asyncExecWidget(shell,
				new ActivateShellRunnable(this));
	}

	public void updateEnabledState() {
		if (getContentPane() != null)
			getContentPane().setEnabled(getModel().isEnabled());
	}

	@Override
	public void onFirstChoice() {
		// Refreshes only the footer; runWithProgress and closeProgress use it to show the locked
		// and restored state.
		footerPane.refresh();
	}

	@Override
	public void onSecondChoice() {
		headerPane.refresh();
	}

	public FooterPane getFooterPane() {
		return footerPane;
	}



	public void close() {
		// Shell.close disposes the shell unless a close listener vetoes it, which then runs
		// widgetDisposed.
		if (!shell.isDisposed())
			shell.close();
	}

	protected void closeDialog() {
		close();
	}


	protected void postTask(final ProgressReporter source,
			final InstallStep step) {
		// Returns at once; the step runs on the shared executor, off the UI thread.
		TaskExecutor.SHARED.submit(new TaskRunnable(this, source, step));
	}

	@Override
	public boolean isDisposed() {
		return shell.isDisposed();
	}
}
