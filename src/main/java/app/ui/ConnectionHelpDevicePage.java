/*
 * Wizard page for the device case. It shows connection-help text and, below it, a link that opens
 * the device's local web page through OpenDashboardListener. Its preferred height is 280 pixels
 * plus the wizard's header height. Both getModel and getPageModel return the HelpDevicePage given
 * to the constructor.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

public class ConnectionHelpDevicePage extends DiscoveryPane
{
    private final DiscoveryWizard headerProvider;

    public ConnectionHelpDevicePage(Composite parent, HelpDevicePage model, DiscoveryWizard wz)
    {
        super(parent, model);
        this.headerProvider = wz;
        initLayout(parent);
    }

    private void initLayout(Composite parent)
    {
        parent.setLayout(new GridLayout(1, false));
        
        Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(new GridLayout(1, false));
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        
        createDescription(container);
        // The description is created before the link, so the link appears below it in the
        // one-column container.
        createDashboardLink(container);
    }

    private void createDashboardLink(Composite container)
    {
        Link link = new Link(container, SWT.NONE);
        // The message supplies the link text; SWT Link makes the part inside its <a> markup
        // clickable.
        link.setText(Messages.getString("DeviceDiscovery.wizard.pageConnectionHelpDevice.openDashboard"));
        GridData gd = new GridData(SWT.LEFT, SWT.TOP, true, false);
        link.setLayoutData(gd);
        
        // SWT.Selection fires when the link's anchor is clicked.
        link.addListener(SWT.Selection, new OpenDashboardListener(this));
    }

    @Override
    public int getPreferredHeight()
    {
        // For example, a header height of 60 gives 340 pixels.
        return 280 + headerProvider.getHeaderHeight();
    }

    private void createDescription(Composite parent)
    {
        Label description = new Label(parent, SWT.WRAP);
        GridData gd = new GridData(SWT.LEFT, SWT.TOP, true, false);
        description.setLayoutData(gd);
        description.setText(Messages.getString("DeviceDiscovery.wizard.pageConnectionHelpDevice.description"));
    }

    public HelpDevicePage getDevicePage()
    {
        // super.getModel() is required here, since calling getModel() would recurse through the
        // override below; the cast holds because the constructor accepts only a HelpDevicePage.
        return (HelpDevicePage) super.getModel();
    }

    @Override
    public PaneModel getModel()
    {
        return getDevicePage();
    }

    @Override
    public PaneBinding getPageModel()
    {
        return getDevicePage();
    }
}
