/*
 * Shows one sync's status in a three-column grid. It holds a bold name with the status line and a
 * report button, a detail line, folder info, a time estimate shown only while the model reports
 * complete, and a bordered warning pane shown only for a non-empty last message. fillContent
 * builds every widget once and asks the model to schedule a refresh. refresh2 then rewrites the
 * changing labels from the model and lays the grid out again. The widgets are fields so refresh2
 * can reach them, which needs fillContent to have run first.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * The dialog to display a synchronizations status.
 * 
 */
public class SyncStatusDialog extends BaseDialog<SyncStatusFacade> {

    // Pane 1
    private Label nameLabel;
    private Label pathLabel;
    private Label statusLabel;
    private Button reportButton;

    // Pane 2
    private Label lastSyncLabel;
    private Label lastErrorLabel;
    private Label quotaCaptionLabel;
    private Label quotaLabel;

    // Pane 3
    private Composite warningPane;
    private Label warningLabel;

    public SyncStatusDialog(Shell parentShell, SyncStatusFacade model) {
        super(parentShell, model);
    }

    @Override
    protected void fillContent(Composite content, SyncStatusFacade model) {
        // Three columns: the name, status line and report button fill the first row, and every
        // later value label spans two columns after a one-column caption or filler.
        content.setLayout(new GridLayout(3, false));

        // The layout is as follows:
        // - First line is the name, the status line and the report button
        // - Second line is the detail status
        // - Then follow the relevant statistics
        // - Last line is the warning label (will only be displayed if not empty)

        addGeneralSection(content);

        // Add a separator
        WidgetFactory.createLabel(content, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(
            new GridData(SWT.FILL, SWT.TOP, true, false, 3, 1));

        addStatisticsSection(content);
        addWarningSection(content);

        // Start a refresh of the status
        getModel().scheduleRefresh();
    }

    private void addGeneralSection(Composite content) {
        // The general identification status
        nameLabel = WidgetFactory.createLabel(content, SWT.NONE);
        nameLabel.setFont(FontRegistry.getInstance().getBoldFont());
        nameLabel.setText(getModel().getGlobalStatusLabel());

        // The status line
        pathLabel = WidgetFactory.createLabel(content, SWT.NONE);
        pathLabel.setText(getModel().getStatusLine());

        // The button to generate a report
        reportButton = WidgetFactory.createPlainButton(content, SWT.NONE);
        // Grabbing extra width with RIGHT alignment pushes the button to the right edge.
        reportButton.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, true,
            false));
        reportButton.setText(Messages.getString("SyncStatusFacade.GenerateReport"));
        reportButton.addSelectionListener(new ReportGenerationSelectionAdapter(this));

        // The status
        WidgetFactory.createLabel(content, SWT.NONE);
        // The empty label above fills the first column, so this detail line, spanning two columns,
        // sits under the status line.
        statusLabel = WidgetFactory.createLabel(content, SWT.NONE);
        statusLabel.setText(getModel().getDetailLine());
        statusLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 2, 1));

    }

    private void addStatisticsSection(Composite content) {
        // The statistics
        lastSyncLabel = WidgetFactory.createLabel(content, SWT.NONE);
        lastSyncLabel.setFont(FontRegistry.getInstance().getBoldFont());
        lastSyncLabel.setText(getModel().getFolderInfoLabel());

        lastErrorLabel = WidgetFactory.createLabel(content, SWT.NONE);
        // Spans the last two columns so caption and value fill one grid row.
        lastErrorLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 2, 1));
        lastErrorLabel.setText(getModel().getFolderInfo());

        quotaCaptionLabel = WidgetFactory.createLabel(content, SWT.NONE);
        quotaCaptionLabel.setFont(FontRegistry.getInstance().getBoldFont());
        quotaCaptionLabel.setText(getModel().getRemainingTimeLabel());

        quotaLabel = WidgetFactory.createLabel(content, SWT.NONE);
        quotaLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 2, 1));
        // The estimate goes through formatSize, so zero or less shows as three dots.
        quotaLabel.setText(formatSize(getModel().getEstimatedRemainingTime()));

        // Only show the quota if we are complete
        if (getModel().isComplete())
            showQuota();
        else
            hideQuota();
    }

    private void addWarningSection(Composite content) {
        warningPane = new Composite(content, SWT.BORDER);

        warningPane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        warningPane.setBackground(FacadeApplication.getRootApp().getTheme().getBackgroundColor());
        warningPane.setForeground(FacadeApplication.getRootApp().getTheme().getForegroundColor());
        // INHERIT_FORCE makes the warning label draw the pane's theme background.
        warningPane.setBackgroundMode(SWT.INHERIT_FORCE);
        warningPane.setLayout(new GridLayout());
        // Spanning all three columns gives the warning a full-width row.
        warningPane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1));

        warningLabel = WidgetFactory.createLabel(warningPane, SWT.WRAP);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
        warningLabel.setLayoutData(data);
        warningLabel.setForeground(warningPane.getForeground());

        // The model must return a non-null message, since isEmpty is called on it directly.
        String message = getModel().getLastMessage();
        if (message.isEmpty())
            warningPane.setVisible(false);
        else {
            warningLabel.setText(message);
            warningPane.setVisible(true);
        }
    }

    /**
     * Rewrites the labels whose model values change; the bold captions keep the text set in
     * fillContent.
     */
    @Override
    public void refresh2() {
        super.refresh2();

        pathLabel.setText(getModel().getStatusLine());
        statusLabel.setText(getModel().getDetailLine());
        lastErrorLabel.setText(getModel().getFolderInfo());

        String message = getModel().getLastMessage();
        // When not complete, the old time text stays but is hidden together with its caption.
        if (getModel().isComplete()) {
            showQuota();
            quotaLabel.setText(formatSize(getModel().getEstimatedRemainingTime()));
        }
        else
            hideQuota();

        if (message.isEmpty())
            warningPane.setVisible(false);
        else {
            warningLabel.setText(message);
            warningPane.setVisible(true);
        }

        // The label's parent is the content grid, laid out again because new texts can change
        // label sizes.
        pathLabel.getParent().layout();
    }

    private void hideQuota() {
        quotaCaptionLabel.setVisible(false);
        quotaLabel.setVisible(false);
    }

    private void showQuota() {
        quotaCaptionLabel.setVisible(true);
        quotaLabel.setVisible(true);
    }

    /**
     * Values of zero or below, such as 0 or -1, give three dots; positive values go to
     * Formatter.formatRoughDuration.
     */
    private String formatSize(long value) {
        if (value <= 0) {
            return "...";
        }
        return Formatter.formatRoughDuration(value);
    }
}
