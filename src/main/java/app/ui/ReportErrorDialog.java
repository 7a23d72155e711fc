/*
 * Standalone error-report dialog. The constructor builds a trimmed, resizable shell with icons,
 * then a form with a bold heading, an explanation, an editable description box and a read-only box
 * holding the report message, then a separator and a feedback footer. open packs, positions and
 * shows the shell without waiting. When the form is disposed, the footer's and the report's icons
 * and the bold font are released. The footer reads the description and the report through the
 * static accessors.
 */
package app.ui;

import com.lanladex.presentation.dialog.FooterPane;
import com.lanladex.presentation.dialog.error.ReportFeedbackDialogFooterPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ReportErrorDialog implements DisposeListener {

    private ReportErrorFacade facade;
    private Shell shell;
    private FooterPane footer;
    private Text descriptionText;
    private Font boldFont;

    public ReportErrorDialog(Shell parent, ReportErrorFacade report) {
        this.facade = report;
        // createShell assigns this.shell itself and also returns it, so the field holds the new
        // shell either way.
        this.shell = createShell(parent, getStyle());
        ShellIconLoader.setShellIcons(shell);
        // The content is created before the separator and footer because GridLayout places
        // children in creation order.
        createContent(this.shell);
        WidgetFactory.createSeparator(this.shell);
        this.footer = createFooter(this.shell, report.getFooter());
    }

    private int getStyle() {
        return SWT.DIALOG_TRIM | SWT.RESIZE;
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        // This dialog created the bold font, so it must dispose of it here; SWT does not free
        // created fonts along with the widgets.
        this.footer.disposeIcons();
        getReport().disposeIcons();
        this.boldFont.dispose();
    }

    private Shell createShell(Shell parent, int style) {
        this.shell = new Shell(parent, style);
        // Zero margins and spacing let the content, separator and footer sit edge to edge; the
        // content composite adds its own margins.
        GridLayout layout = new GridLayout(1, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        this.shell.setLayout(layout);
        this.shell.setText(Messages.getString("ReportErrorDialog.Report"));
        return shell;
    }

    private Composite createContent(Shell parent) {
        Composite client = new Composite(parent, SWT.NULL);
        client.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        ((GridData) client.getLayoutData()).widthHint = 450;
        // buildForm installs the GridLayout, so its margins can only be adjusted after this call.
        buildForm(client);
        ((GridLayout) client.getLayout()).marginTop = 14;
        ((GridLayout) client.getLayout()).marginWidth = 14;
        return client;
    }

    private FooterPane createFooter(Shell parent, Footer facade) {
        FooterPane footer = new ReportFeedbackDialogFooterPane(this, parent, facade);
        footer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        return footer;
    }

    public void open() {
        // Packs first, so the shell is positioned using its final size.
        this.shell.pack();
        WidgetFactory.positionShell(this.shell);
        // Shell.open returns at once; no event loop runs here.
        this.shell.open();
    }

    private ReportErrorFacade getReport() {
        return this.facade;
    }

    private void buildForm(Composite parent) {
        parent.setLayout(new GridLayout(1, false));
        Label headingLabel = WidgetFactory.createTextLabel(parent, Messages.getString("ReportErrorDialog.SendReport"));
        // One bold font is shared by all three headings and released in widgetDisposed.
        this.boldFont = WidgetFactory.createFont(headingLabel, SWT.NORMAL, SWT.BOLD);
        headingLabel.setFont(this.boldFont);
        // The dispose hook sits on the form composite, so the font is released together with the
        // form.
        parent.addDisposeListener(this);
        addSpacer(parent);
        Label messageLabel = WidgetFactory.createLabel(parent, SWT.WRAP);
        messageLabel.setText(Messages.getString("ReportErrorDialog.ReportError"));
        messageLabel.setLayoutData(createFillData());
        addSpacer(parent);
        Label descriptionLabel = WidgetFactory.createTextLabel(parent,
            Messages.getString("ReportErrorDialog.Description"));
        descriptionLabel.setFont(this.boldFont);
        this.descriptionText = WidgetFactory.createText(parent, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
        GridData data = createFillData();
        // Three lines tall; with a line height of 15 pixels, that is 45 pixels.
        data.heightHint = this.descriptionText.getLineHeight() * 3;
        this.descriptionText.setLayoutData(data);
        addSpacer(parent);
        Label detailsLabel = WidgetFactory.createTextLabel(parent,
            Messages.getString("ReportErrorDialog.ReportDetails"));
        detailsLabel.setFont(this.boldFont);
        Text errorText = WidgetFactory.createText(parent, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.READ_ONLY | SWT.BORDER);
        // Unlike createFillData, this also grabs vertical space, so extra height from resizing
        // goes to the details box.
        GridData errorData = new GridData(SWT.FILL, SWT.FILL, true, true);
        // Six lines, twice the height of the description box.
        errorData.heightHint = errorText.getLineHeight() * 6;
        errorText.setLayoutData(errorData);
        errorText.setText(getReport().getReportMessage());
    }

    private GridData createFillData() {
        return new GridData(SWT.FILL, SWT.FILL, true, false);
    }

    private Label addSpacer(Composite parent) {
        Label spacer = WidgetFactory.createFillLabel(parent, false);
        ((GridData) spacer.getLayoutData()).heightHint = 3;
        return spacer;
    }

    // Accessors used by the footer pane.
    public static Text getDescriptionText(ReportErrorDialog dialog) {
        return dialog.descriptionText;
    }

    public static ReportErrorFacade getReportFacade(ReportErrorDialog dialog) {
        return dialog.facade;
    }

}
