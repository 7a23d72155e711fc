/*
 * Error dialog variant that replaces the message view with a link text and gives the shell its own
 * title. SupportLinkListener handles clicks on the link, and refresh2 only refreshes the footer.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class PromocodeFeedbackDialog extends ErrorDialog2 {

    /**
     * Uses the base constructor that never touches the text view, because this fillContent does
     * not create one.
     */
    public PromocodeFeedbackDialog(Shell parent, UserException error, int style) {
        super(parent, error, style);
    }

    @Override
    protected void fillContent(Composite parent, InfoErrorFacade info) {
        ((GridData) parent.getLayoutData()).minimumHeight = 84;
        ((GridData) parent.getLayoutData()).widthHint = 450;
        parent.setLayout(new GridLayout(2, false));
        WidgetFactory.createImageLabel(parent, parent.getDisplay().getSystemImage(SWT.ICON_INFORMATION)).setLayoutData(
            new GridData(SWT.CENTER, SWT.TOP, false, false));
        // Sets the title during content creation, which works because the shell already exists at
        // this point.
        getShell().setText(Messages.getString("PromocodeFeedbackDialog.title"));
        Link msg = WidgetFactory.createLinkWithText(parent, Messages.getString("PromocodeFeedbackDialog.msg",
            "<a>http://vendor.example/support</a>"));
        // The link fills the second grid column, next to the icon.
        msg.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        ((GridData) msg.getLayoutData()).horizontalIndent = 10;
        ((GridData) msg.getLayoutData()).verticalIndent = 5;
        msg.addSelectionListener(new SupportLinkListener(this));
    }

    @Override
    public void refresh2() {
        // Does not call the base refresh2, which writes to a text view that this dialog never
        // creates.
        getFooterPane().refresh();
    }
}
