/*
 * Shows the error message of an InfoErrorFacade beside an information icon, in a themed HTML-like
 * text view. The footer's ignore choice is passed back to the model when the action runs. Link
 * commands in the message open either the proxy settings or an error report dialog. refresh2
 * re-reads the message and refreshes the footer. Construction clears cached images through the
 * ImageLookup service if one is registered, and the caller's style feeds into getStyle.
 */
package app.ui;

import com.lanladex.presentation.dialog.AgainFooterPane;
import com.lanladex.presentation.widget.HTMLLikeTextComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class ErrorDialog2 extends BaseDialog<InfoErrorFacade> {

    private HTMLLikeTextComposite textView;
    /**
     * Style given by the caller; 0 means none was given, and getStyle then picks a default.
     */
    private int style = 0;

    public ErrorDialog2(Shell parent, UserException error) {
        this(parent, new InfoErrorFacade(error));
    }

    public ErrorDialog2(Shell parent, UserException error, int style) {
        // Passes the caller's style to the base dialog unchanged; the info-based constructors add
        // resize, title and border instead.
        super(parent, new InfoErrorFacade(error), style);
        this.style = style;
        applyTheme();
    }

    private final void applyTheme() {
        ImageLookup lookup = FacadeApplication.getService(ImageLookup.class);
        // The service may not be registered, so a null lookup is skipped.
        if (lookup != null) {
            lookup.clearImages();
        }
    }

    public ErrorDialog2(Shell parent, InfoErrorFacade info) {
        this(parent, info, 0);
    }

    public ErrorDialog2(Shell parent, InfoErrorFacade info, int style) {
        // Resize, title and border are always added to the caller's style.
        super(parent, info, style | SWT.RESIZE | SWT.TITLE | SWT.BORDER);
        this.style = style;
        this.textView.setText(info.getErrorMessage());
        applyTheme();
    }

    @Override
    protected Shell createShell(Shell parent, InfoErrorFacade info, int style) {
        Shell shell = super.createShell(parent, info, style);
        shell.setMinimumSize(400, 140);
        return shell;
    }

    @Override
    protected void fillContent(Composite parent, InfoErrorFacade info) {
        ((GridData) parent.getLayoutData()).minimumHeight = 84;
        ((GridData) parent.getLayoutData()).widthHint = 450;
        parent.setLayout(new GridLayout(2, false));
        // The icon sits top-aligned in the first grid column, and the text view fills the second.
        WidgetFactory.createImageLabel(parent, parent.getDisplay().getSystemImage(SWT.ICON_INFORMATION)).setLayoutData(
            new GridData(SWT.CENTER, SWT.TOP, false, false));
        this.textView = new HTMLLikeTextComposite(parent, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP
            | SWT.V_SCROLL);
        this.textView.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        this.textView.setText(getModel().getErrorMessage());
        ((GridData) this.textView.getLayoutData()).horizontalIndent = 10;
        this.textView.setBackground(FacadeApplication.getRootApp().getTheme().getBackgroundColor());
        this.textView.setForeground(FacadeApplication.getRootApp().getTheme().getForegroundColor());
    }

    @Override
    public void onMessage(String command) {
        // The command "proxy" opens the proxy settings; any other command opens the error report
        // dialog.
        if ("proxy".equals(command)) {
            InternetProxyPropertiesFacade panel = getModel().createLogPanel();
            new ProxySettingsDialog(getShell(), panel).open();
        } else {
            new ReportErrorDialog(getShell(), getModel().createDetail()).open();
        }
    }

    /**
     * Left empty, so no shell icon is set.
     */
    @Override
    protected void applyShellIcon(Shell shell) {
    }

    /**
     * Left empty, so the base separator label is not added.
     */
    @Override
    protected void addSeparatorLabel() {
    }

    @Override
    protected int getStyle() {
        // At level 2 the base style is kept. Otherwise a style of 0 gives BORDER | TITLE | RESIZE,
        // and any other style gains RESIZE; for example, SWT.APPLICATION_MODAL becomes
        // APPLICATION_MODAL | RESIZE.
        if (FacadeApplication.getService(Preferences.class).getLevel() == 2) {
            return super.getStyle();
        } else {
            if (this.style == 0) {
                return SWT.BORDER | SWT.TITLE | SWT.RESIZE;
            } else {
                return this.style | SWT.RESIZE;
            }
        }

    }

    @Override
    protected void onAction() {
        // The footer must be an AgainFooterPane, or this cast throws; its ignore flag tells the
        // model whether to ignore this error.
        getModel().ignoreError(((AgainFooterPane) getFooterPane()).isIgnore());
    }

    @Override
    public void refresh2() {
        this.textView.setText(getModel().getErrorMessage());
        getFooterPane().refresh();
    }
}
