/*
 * Shows a modal warning dialog with a message and one push button per option, and returns the
 * index of the option chosen. The constructor builds a white message area with a warning icon,
 * then a separator, then a right-aligned row of buttons. open shows and centres the shell, then
 * blocks through a ShellCenterTask until the shell is disposed. Each button's ChoiceButtonListener
 * stores its index in selection and closes the shell, so closing the shell any other way leaves
 * the result at -1. The warning icon is obtained once and disposed together with the shell.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ChoiceDialog2 implements DisposeListener {

	private final Shell parentShell;
	final Shell shell;
	private final ImageRef warningIcon;
	/**
	 * Index of the pressed option, or -1 while none has been pressed; only ChoiceButtonListener
	 * writes it.
	 */
	int selection;

	public ChoiceDialog2(final Shell parentShell, final String title, final String message, final String... options) {
		this.parentShell = parentShell;
		this.shell = new Shell(parentShell, SWT.DIALOG_TRIM | SWT.PRIMARY_MODAL);
		final GridLayout grid = new GridLayout(1, false);
		// Zero margins and spacing let the white message area and the separator run to the shell's
		// edges.
		grid.marginHeight = grid.marginWidth = 0;
		grid.horizontalSpacing = grid.verticalSpacing = 0;
		shell.setLayout(grid);
		shell.setMinimumSize(420, 150);
		shell.setText(title);
		// Registered so that widgetDisposed releases the warning icon when the shell goes away.
		shell.addDisposeListener(this);
		warningIcon = new ResourceIcon("misc/warning32.png").obtain();
		buildMessage(shell, message);
		buildSeparator(shell);
		buildButtons(shell, options);
		shell.pack();
		// Set to -1 after the widgets are built; only a button click changes it, so -1 means no
		// choice was made.
		selection = -1;
	}

	private void buildMessage(final Composite parent, final String message) {
		final Composite messageComposite = new Composite(parent, SWT.NONE);
		messageComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		final GridLayout gl = new GridLayout(2, false);
		gl.marginWidth = gl.marginHeight = 10;
		gl.marginBottom = 30;
		gl.horizontalSpacing = 20;
		messageComposite.setLayout(gl);
		messageComposite.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		// INHERIT_DEFAULT lets the icon and message labels take the white background instead of
		// their default colour.
		messageComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);
		final Label warningIconLabel = WidgetFactory.createLabel(messageComposite, SWT.NONE);
		warningIconLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		warningIconLabel.setImage(warningIcon.getImage());
		final Label messageLabel = WidgetFactory.createLabel(messageComposite, SWT.WRAP);
		final GridData messageLabelLD = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// A 300-pixel hint on the wrapping label makes long messages break into lines instead of
		// widening the dialog.
		messageLabelLD.widthHint = 300;
		messageLabel.setLayoutData(messageLabelLD);
		messageLabel.setFont(FontRegistry.getInstance().getLabelFont());
		messageLabel.setText(message);
	}

	private void buildSeparator(final Composite parent) {
		final Label separator = WidgetFactory.createLabel(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}

	private void buildButtons(final Composite parent, final String[] options) {
		final Composite buttons = new Composite(parent, SWT.NONE);
		buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		// One equal-width column per option gives the buttons a single row of the same width.
		final GridLayout gl = new GridLayout(options.length, true);
		gl.marginWidth = gl.marginHeight = 10;
		gl.horizontalSpacing = 5;
		gl.verticalSpacing = 10;
		buttons.setLayout(gl);
		for (int i = 0; i < options.length; i++) {
			final Button button = WidgetFactory.createPlainButton(buttons, SWT.PUSH);
			button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			button.setText(options[i]);
			button.pack();
			// The listener receives the loop index, so the result is the option's position in the
			// array; for the options "Yes" and "No", pressing "No" returns 1.
			button.addSelectionListener(new ChoiceButtonListener(this, i));
		}
	}

	public int open() {
		shell.open();
		// Centring happens after open, once the shell has its packed size.
		WidgetFactory.centerOver(parentShell, shell);
		runEventLoop();
		// Reached only after the wait has ended, that is after the shell is disposed.
		return selection;
	}

	private void runEventLoop() {
		FacadeApplication.syncExec(new ShellCenterTask(this));
	}

	@Override
	public void widgetDisposed(final DisposeEvent event) {
		warningIcon.dispose();
	}
}
