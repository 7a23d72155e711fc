/*
 * Builds and runs a standalone window that asks the user to report an error. A warning header
 * shows the bold report label, followed by the support text, an editable details box, a reporting
 * check box, a read-only box with the message text and a FAQ link, all between two separators and
 * above a footer. The constructor builds everything; callers then call open to size, position and
 * show the shell, and runEventLoop to pump events until it is disposed. The static getters give
 * other classes the details text, check box and facade, and ErrorDialogDisposeListener finishes
 * the work when the shell closes.
 */
package app.ui;

import com.lanladex.presentation.dialog.FooterPane;
import com.lanladex.presentation.dialog.error.ErrorDialogFooterPane;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ErrorDialog {

	private static final Logger log = LoggerFactory.getLogger(ErrorDialog.class);

	private final ErrorDialogFacade info;

	/**
	 * Assigned inside createShell as well as by the constructor, and both hold the same shell.
	 */
	Shell shell;

	/**
	 * Package-visible so ErrorDialogDisposeListener can dispose its icons.
	 */
	final FooterPane footer;
	private Text detailsText;
	private Button acceptButton;
	/**
	 * Created in buildForm for the header label; this dialog owns it and
	 * ErrorDialogDisposeListener disposes it.
	 */
	Font boldFont;

	public ErrorDialog(Shell parent, ErrorDialogFacade model) {
		this.info = model;
		// main dialog
		this.shell = createShell(parent, model, getStyle());
		ShellIconLoader.setShellIcons(this.shell);
		// upper separator
		WidgetFactory.createLabel(this.shell, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		// dialog contents
		createContent(this.shell);
		// lower separator
		WidgetFactory.createLabel(this.shell, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		// Created after the content and the lower separator, so it sits at the bottom of the
		// one-column shell layout.
		footer = createFooter(this.shell, model.createCloseAction());
		this.shell.addDisposeListener(new ErrorDialogDisposeListener(this, model));
	}

	private int getStyle() {
		return SWT.DIALOG_TRIM | SWT.RESIZE;
	}

	/**
	 * Creates the main dialog window and sets a single column grid layout
	 * with zero margins and zero vertical spacing.
	 *
	 * @param parent parent shell
	 * @param content model providing the title
	 * @param style the dialog shell style
	 * @return the created dialog shell
	 */
	private Shell createShell(Shell parent, ErrorDialogFacade content, int style) {
		shell = new Shell(parent, style);
		final GridLayout gl = new GridLayout(1, false);
		gl.marginHeight=0;
		gl.marginWidth=0;
		gl.verticalSpacing=0;
		shell.setLayout(gl);
		shell.setText(content.getTitle());

		return shell;
	}

	private Composite createContent(Shell contentPane) {
		Composite content = new Composite(contentPane, SWT.NONE);
		final GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		// The 450-pixel width hint sets the preferred width that pack uses in open.
		gd.widthHint = 450;
		content.setLayoutData(gd);
		buildForm(content);
		return content;
	}

	/**
	 * Creates the footer pane sub-class instance for the
	 * {@link Footer} facade.
	 *
	 * @param contentPane the parent shell of this dialog
	 * @param info the footer messages facade
	 * @return a ready to use footer object
	 */
	private FooterPane createFooter(Shell contentPane, Footer info) {
		// The action button submits the report with the details text and the accept box, then
		// closes the shell; the dispose listener does the follow-up work.
		FooterPane pane = new ErrorDialogFooterPane(this, contentPane, info);
		pane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		return pane;
	}

	public void open() {
		// pack sizes the shell from the width hints before it is positioned and shown.
		shell.pack();
		WidgetFactory.positionShell(shell);
		shell.open();
	}

	public void runEventLoop() {

		// Standard SWT loop: dispatch pending events, sleep when none are queued, and stop once
		// the shell is disposed. Any throwable from dispatch is turned into its stack-trace text.
		// Traces containing RunnableLock.run are ignored and the loop goes on; every other failure
		// is logged and, if the display is still alive, the shell is disposed, which ends the
		// loop.
		while (!shell.isDisposed()) {
			try {
				if (!shell.getDisplay().readAndDispatch()) {
					shell.getDisplay().sleep();
				}
			} catch (Throwable e) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				PrintStream ps = new PrintStream(os);
				e.printStackTrace(ps);
				ps.flush();
				String message = new String(os.toByteArray());
				if(!message.contains("RunnableLock.run")) {
					log.error("Exception while showing error dialog: " + message, e);
					if (!shell.getDisplay().isDisposed())
						shell.dispose();
				}
			}
		}
	}

	private void buildForm(Composite parent) {

		// One column with 14-pixel top and side margins around the form.
		parent.setLayout(new GridLayout(1, false));
		((GridLayout)parent.getLayout()).marginTop = 14;
		((GridLayout)parent.getLayout()).marginWidth = 14;

		// Header row: the system warning icon on the left, the wrapping report label on the right.
		Composite header = new Composite(parent, SWT.NONE);
		GridLayout headerLayout = new GridLayout(2, false);
		headerLayout.marginWidth = 0;
		headerLayout.marginHeight = 0;
		header.setLayout(headerLayout);
		header.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		Label image = WidgetFactory.createLabel(header, SWT.NONE);
		image.setImage(header.getDisplay().getSystemImage(SWT.ICON_WARNING));
		image.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));

		Label label = WidgetFactory.createLabel(header, SWT.WRAP);
		label.setText(info.getReportLabel());

		final GridData messageLayout = new GridData(SWT.FILL, SWT.TOP, true, false);
		// Gives the wrapping label a width to wrap against; without a hint, pack would size it to
		// the whole text on one line.
		messageLayout.widthHint=400;
		label.setLayoutData(messageLayout);

		boldFont = WidgetFactory.createFont(label, SWT.NONE, SWT.BOLD);
		label.setFont(boldFont);

		Label email = WidgetFactory.createLabel(parent, SWT.WRAP);
		email.setText(info.getSupportText());
		GridData emailLayout = new GridData(SWT.FILL, SWT.FILL, true, false);
		emailLayout.verticalIndent = 5;
		email.setLayoutData(emailLayout);

		// Five lines tall; holds the user's free-text details, read through getDetailsText.
		detailsText = WidgetFactory.createText(parent, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		GridData textLayout = new GridData(SWT.FILL, SWT.FILL, true, false);
		textLayout.heightHint = detailsText.getLineHeight() * 5;
		textLayout.verticalIndent = 5;
		detailsText.setLayoutData(textLayout);

		// Check box read through getAcceptButton; it starts as isReportingEnabled says, and
		// EmailCheckListener reacts when it is toggled.
		acceptButton = WidgetFactory.createPlainButton(parent, SWT.CHECK | SWT.LEFT);
		GridData buttonLayout = new GridData(SWT.FILL, SWT.CENTER, true, false);
		acceptButton.setText(info.getFooterText());
		acceptButton.setSelection(info.isReportingEnabled());
		acceptButton.addSelectionListener(new EmailCheckListener(this));

		// Read-only box six lines high; it is the only control here that takes extra vertical
		// space when the shell grows.
		Text moreText = WidgetFactory.createText(parent, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		GridData boxLayout = new GridData(SWT.FILL, SWT.FILL, true, false);
		boxLayout.heightHint = moreText.getLineHeight() * 6;
		boxLayout.grabExcessVerticalSpace = true;
		boxLayout.verticalIndent = 5;
		moreText.setLayoutData(boxLayout);
		moreText.setText(info.getMessageText());

		Link moreLink = WidgetFactory.createLink(parent, SWT.NONE);
		// The link text is a message pattern filled with an external link to the FAQ address and
		// then marked as external; LinkListener3 handles clicks.
		moreLink.setText(Messages.markExternalLinks(Messages.getString("ErrorDialog.FaqLink", Messages.createLink(LinkTarget.EXTERNAL, ButtonStyles.faqsUrl()))));
		moreLink.addSelectionListener(new LinkListener3(this));
	}

	/**
	 * Static accessors that give classes holding a dialog reference access to its private fields.
	 */
	public static Text getDetailsText(
		final ErrorDialog owner
	) {
		return owner.detailsText;
	}

	public static Button getAcceptButton(
		ErrorDialog owner
	) {
		return owner.acceptButton;
	}

	public static ErrorDialogFacade getInfo(
		final ErrorDialog owner
	) {
		return owner.info;
	}
}
