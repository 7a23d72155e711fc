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
 * the current state of a {@link FileHealthCheck}.
 *
 */
public class ProgressPane2 extends BaseDialog<FileHealthCheck> {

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
     * Creates a new <code>ProgressPane2</code> instance.
     *
     * @param parentShell the parent <code>Shell</code>
     * @param model       the <code>FileHealthCheck</code> to be associated
     *                    with this view.
     */
    public ProgressPane2(Shell parentShell, FileHealthCheck model) {
        super(parentShell, model);
        // Reads titleLabel, progressBar and text, so fillContent must already have run during
        // super(...); otherwise this fails with a null pointer.
        refreshContent();
    }

    /**
     * Creates the content of this <code>BaseDialog</code> by creating the
     * corresponding SWT widgets.
     *
     * @param content the parent <code>Composite</code> to create the content
     * @param model   the model to retrieve the data from
     */
    @Override
    protected void fillContent(Composite content, FileHealthCheck model) {
        // We need four columns.
        content.setLayout(new GridLayout(4, false));
        ((GridData) content.getLayoutData()).minimumHeight = 280;
        ((GridData) content.getLayoutData()).minimumWidth = 600;

        // Construct the progress bar,
        progressBar = new ProgressBar(content, SWT.NONE);
        // getProgress() is expected to be in 0..100 to match this maximum.
        progressBar.setMaximum(100); // progress is percent after all.
        progressBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false,
                4, 1));

        // Construct the progress status label.
        titleLabel = WidgetFactory.createAlignedLabel(content, "",
                16777224, 4, true);
        ((GridData) titleLabel.getLayoutData()).horizontalAlignment = GridData.FILL;
        ((GridData) titleLabel.getLayoutData()).grabExcessHorizontalSpace = true;

        // Build the text widget where detailed information shall be displayed:
        // multi-line, read-only, with both scrollbars.
        text = WidgetFactory.createTextWithValue(content, "", 4,
                SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
        // The text area grows only vertically. Its width hint of 590 fits inside the 600 px
        // minimum width.
        text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true, 4, 1));
        ((GridData) text.getLayoutData()).widthHint = 590;
    }

    /**
     * Refreshes the widget from the associated domain model.
     * <p>
     * This method also updates the footer button states.
     */
    @Override
    public void refreshContent() {

        // Footer buttons are updated on every refresh, before the model values are read.
        getFooterPane().updateButtons();

        FileHealthCheck model = getModel();

        // Update the status text and the progress bar.
        titleLabel.setText(model.getStatusText());
        progressBar.setSelection(model.getProgress());

        // Put the text into the multi-line field and move the caret to its end.
        final String displayText = model.getErrorText();
        // A null error text leaves the previous text in place rather than clearing it.
        if (displayText != null) {
            text.setText(displayText);
            // Placing the caret at the end scrolls the field to the latest lines.
            text.setSelection(displayText.length());
        }
    }
}
