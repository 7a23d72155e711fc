/*
 * First-startup dialog whose content is a single link message; clicking the link opens the proxy
 * settings dialog through FirstStartupProxyLinkListener.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog shown at first startup with a link to the proxy settings.
 */
public class FirstStartupProxyPage extends BaseDialog<FirstStartupProxyFacade> {

    public FirstStartupProxyPage(Shell shell, FirstStartupProxyFacade model) {
        super(shell, model);
    }

    /**
     * @param content dialog composite
     * @param model the facade
     */
    @Override
    protected void fillContent(Composite content, final FirstStartupProxyFacade model) {
        content.setLayout(new GridLayout());

        // The link takes the theme's link color, fills the row horizontally and has a preferred
        // width of 400 pixels.
        Link label = WidgetFactory.createLink(content, SWT.NONE);
        label.setForeground(FacadeApplication.getRootApp().getTheme().getLinkColor());
        GridData span = new GridData(SWT.FILL, SWT.FILL, true, false);
        span.widthHint = 400;
        label.setLayoutData(span);
        // The message embeds an internal link labeled configure; the listener does not check which
        // link was clicked, so any link in the message opens the dialog.
        label.setText(Messages.getString("FirstStartupProxySettingsFacade.message", Messages.createLink(LinkTarget.INTERNAL, "configure")));
        label.addSelectionListener(new FirstStartupProxyLinkListener(this));
    }
}
