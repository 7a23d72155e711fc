/*
 * Progress dialog for converting fragments to blobs. The constructor builds the shell and widgets,
 * then registers the dialog with the model's legacy clearance as a progress listener. Progress and
 * finish callbacks post tasks through FacadeApplication.asyncExec, and those tasks update the bar
 * and label or close the shell once they confirm it is not disposed. Two checkboxes write transfer
 * and dialog-visibility settings back to the model on each click.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog showing the progress of converting fragments to blobs.
 */
public class FragmentToBlobDialog implements ProgressListener5 {
    /**
     * Package-private so the posted tasks can check disposal and update the progress bar and
     * status label.
     */
    Shell shell;
    ProgressBar progressBar;
    private Button button;
    Label statusLabel;

    /**
     * Construct a dialog showing the conversion of binary data to blob data.
     * 
     * @param shell dialog's parent
     * @param model a model which needs conversion
     */
    public FragmentToBlobDialog(Shell shell, final UserSession2 model) {
        // A new child shell with border and title, separate from the parent shell passed in.
        this.shell = new Shell(shell, SWT.BORDER | SWT.TITLE);
        this.shell.setText(Messages.getString("FragmentToBlobConverterDialog.title"));
        final Preferences options = FacadeApplication.getService(Preferences.class);

        // Shell icons are set unless the preferences level equals 1.
        if (options.getLevel() != 1) {
            ShellIconLoader.setShellIcons(this.shell);
        }

        GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.verticalSpacing = 8;
        gridLayout.horizontalSpacing = 8;
        gridLayout.marginHeight = 10;
        gridLayout.marginWidth = 10;
        this.shell.setLayout(gridLayout);

        Label backdrop = WidgetFactory.createLabel(this.shell, SWT.NULL);
        final ResourceIcon icon = new ResourceIcon("dialog/fragment_to_blob.png");
        final ImageRef handle = icon.obtain();
        backdrop.setImage(handle.getImage());
        // The image handle goes to a listener that runs when the label is disposed, tying it to
        // the label's lifetime.
        backdrop.addDisposeListener(new DisposeHandleListener(handle));
        backdrop.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 2, 1));

        Label hintLabel = WidgetFactory.createLabel(this.shell, SWT.WRAP);
        hintLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        hintLabel.setText(Messages.getString("FragmentToBlobConverterDialog.info"));

        progressBar = new ProgressBar(this.shell, SWT.HORIZONTAL);
        progressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

        statusLabel = WidgetFactory.createLabel(this.shell, SWT.WRAP);
        // Shows 0% until the first progress task replaces it.
        statusLabel.setText(WidgetFactory.escapeMnemonics("0%"));
        statusLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        WidgetFactory.createSeparator(this.shell);

        final Button bandwidthButton = WidgetFactory.createCheckbox(this.shell, true, Messages.getString("FragmentToBlobConverterDialog.limitBandwidth"), 2);
        // Checked means the encrypted flag is off; BandwidthLimitListener writes the inverse back
        // on each click.
        bandwidthButton.setSelection(!model.getConfig().getTransferSettings().isEncrypted());
        bandwidthButton.addSelectionListener(new BandwidthLimitListener(this, model, bandwidthButton));

        final Button showDialogButton = WidgetFactory.createCheckbox(this.shell, true, Messages.getString("FragmentToBlobConverterDialog.showDialog"), 2);
        // Mirrors the stored dialog visibility; ShowDialogListener stores each new state as it is
        // clicked.
        showDialogButton.setSelection(model.getRepository().getDialogSettings().isVisible());
        showDialogButton.addSelectionListener(new ShowDialogListener(this, model, showDialogButton));

        WidgetFactory.createSeparator(this.shell);

        // The empty label fills the first column so the close button sits end-aligned in the
        // second.
        Label spacer = WidgetFactory.createLabel(this.shell, SWT.NONE);
        button = WidgetFactory.createPlainButton(this.shell, SWT.PUSH);
        GridData span = new GridData(SWT.END, SWT.CENTER, false, false);
        button.setLayoutData(span);
        button.setText(Messages.getString("dialog.close"));
        button.addSelectionListener(new DialogCloseListener(this));
        // Width is fixed at 420 pixels and height is computed from the content.
        this.shell.setSize(this.shell.computeSize(420, SWT.DEFAULT));
        WidgetFactory.positionShell(this.shell);
        // Registered last, after every widget exists, so the first progress callbacks find the bar
        // and label in place.
        model.getLegacyClearance().enqueueFragment(this);
    }

    /**
     * Open the dialog.
     */
    public void open() {
        // Does nothing if the shell is already closed, for instance by onFinished before open is
        // called.
        if (!shell.isDisposed()) {
            WidgetFactory.positionShell(shell);
            shell.open();
            button.setFocus();
        }
    }

    /**
     * Close the dialog.
     */
    final void close() {
        // Posts the close instead of closing inline, so the same path serves the close button and
        // the finish callback.
        FacadeApplication.asyncExec(new CloseDialogTask(this));
    }

    /**
     * Do nothing.
     * 
     * @param message information message
     */
    @Override
    public void onMessage(String message) {
    }

    /**
     * Update conversion progress bar.
     * 
     * @param cursor current progress
     * @param total the upper range
     */
    @Override
    public void onProgress(int cursor, int total) {
        // Arguments go in as total then cursor, matching ProgressUpdateTask's constructor order.
        FacadeApplication.asyncExec(new ProgressUpdateTask(this, total, cursor));
    }

    /**
     * Close the dialog.
     */
    @Override
    public void onFinished() {
        // Finishing closes the dialog through the same posted task as the close button.
        close();
    }
}
