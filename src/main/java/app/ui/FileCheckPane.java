package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This class extends {@link BaseDialog} and shows progress information about
 * the current state of a {@link FileCheckTask}.
 *
 */
public class FileCheckPane extends BaseDialog<FileCheckTask> {

    /**
     * The text widget where the user can see detailed progress information.
     */
    private Text text;

    /**
     * The progress widget showing progress percentage.
     */
    private ProgressBar progressBar;

    /**
     * The progress status label.
     */
    private Label titleLabel;

    /**
     * The label showing the available files.
     */
    private Label availableLabel;

    /**
     * The label showing the files that are not available.
     */
    private Label notAvailableLabel;

    /**
     * The label showing the files that could not be checked.
     */
    private Label noCheckLabel;

    /**
     * Create a new <code>FileCheckPane</code> instance.
     *
     * @param parentShell the parent <code>Shell</code>
     * @param model       the <code>FileCheckTask</code> to be associated
     *                    with this view.
     */
    public FileCheckPane(Shell parentShell, FileCheckTask model) {
        // Unlike ProgressPane2, this constructor does not refresh; the widgets are filled on
        // onInitialized() or refresh2().
        super(parentShell, model);
    }

    /**
     * Creates the content of this <code>BaseDialog</code> by creating the
     * corresponding SWT widgets.
     *
     * @param content the parent <code>Composite</code> to create the content
     * @param model   the model to retrieve the data from
     */
    @Override
    protected void fillContent(Composite content, FileCheckTask model) {
        // We need four columns.
        content.setLayout(new GridLayout(4, false));
        ((GridData) content.getLayoutData()).minimumHeight = 280;
        ((GridData) content.getLayoutData()).minimumWidth = 600;


        // Construct the progress bar,
        progressBar = new ProgressBar(content, SWT.NONE);
        // Values from getProgress() other than -1 should be in 0..100.
        progressBar.setMaximum(100); // progress is percent after all.
        progressBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1));

        // Construct the progress status label.
        titleLabel = WidgetFactory.createAlignedLabel(content, "", SWT.END, 4, true);
        ((GridData) titleLabel.getLayoutData()).horizontalAlignment = GridData.FILL;
        ((GridData) titleLabel.getLayoutData()).grabExcessHorizontalSpace = true;

        // The three count labels are created in this order: available, not available, not checked.
        // Each gets a translated caption and starts empty.
        availableLabel = WidgetFactory.createLabeledLabel(content, Messages
                .getString("FileCheck.Available"), "", 3);
        ((GridData) availableLabel.getLayoutData()).horizontalAlignment = GridData.FILL;
        ((GridData) availableLabel.getLayoutData()).grabExcessHorizontalSpace = true;
        notAvailableLabel = WidgetFactory.createLabeledLabel(content, Messages
                .getString("FileCheck.NotAvailable"), "", 3);
        ((GridData) notAvailableLabel.getLayoutData()).horizontalAlignment = GridData.FILL;
        ((GridData) notAvailableLabel.getLayoutData()).grabExcessHorizontalSpace = true;
        noCheckLabel = WidgetFactory.createLabeledLabel(content, Messages
                .getString("FileCheck.NoCheck"), "", 3);
        ((GridData) noCheckLabel.getLayoutData()).horizontalAlignment = GridData.FILL;
        ((GridData) noCheckLabel.getLayoutData()).grabExcessHorizontalSpace = true;

        // Build the text widget where detailed information shall be displayed:
        // multi-line, read-only, with both scrollbars.
        text = WidgetFactory.createTextWithValue(content, "", 4, SWT.MULTI | SWT.READ_ONLY
                | SWT.H_SCROLL | SWT.V_SCROLL);
        // Vertical grab only. The fixed 590 px width hint stays inside the 600 px minimum.
        text.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
                /* horizontal grab? */false, /* vertical grab? */true, 4, 1));
        ((GridData) text.getLayoutData()).widthHint = 590;
    }

    /**
     * Re-loads the content of the dialog.
     */
    @Override
    protected void onInitialized() {
        // Reloading only refreshes the widgets from the model.
        refresh2();
    }

    /**
     * Refreshes the widget from the associated domain model.
     * <p/>
     * This method also updates the footer button states.
     */
    @Override
    public void refresh2() {
        // Footer buttons are refreshed first, on every call.
        getFooterPane().refresh();

        FileCheckTask model = getModel();

        // Update the status text and the progress bar.
        titleLabel.setText(model.getStatusText());
        final int progress = model.getProgress();
        // A progress of -1 hides the bar, and the old selection is kept. Any other value shows the
        // bar and sets it.
        if (progress == -1) {
            progressBar.setVisible(false);
        } else {
            progressBar.setVisible(true);
            progressBar.setSelection(progress);
        }
        // Each label is overwritten on every refresh, including with whatever text the model
        // returns.
        availableLabel.setText(model.getFileCountText());
        notAvailableLabel.setText(model.getReferenceText());
        noCheckLabel.setText(model.getFailedText());

        // Put the text into the multi-line field and move the caret to its end.
        final String displayText = model.getText();
        // A null text keeps the current contents. Mnemonics are escaped before display.
        if (displayText != null) {
            text.setText(WidgetFactory.escapeMnemonics(displayText));
            text.setSelection(text.getText().length());
        }
    }

    /**
     * Shows the dialog for the orphaned files when the main confirmation
     * button is clicked.
     */
    @Override
    public void onAction() {
        // The confirm button opens the orphan-file dialog over this dialog's shell.
        getModel().showOrphanDialog(getShell());
    }
}
