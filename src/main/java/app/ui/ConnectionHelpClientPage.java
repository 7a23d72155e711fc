/*
 * Wizard page that shows wrapped connection-help text for the client case inside a one-column
 * grid. Its height is a fixed 280 pixels plus the wizard's header height. Both model accessors
 * return the HelpClientPage given to the constructor. The page registers itself as a dispose
 * listener on the parent.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ConnectionHelpClientPage extends DiscoveryPane implements DisposeListener
{
    private final DiscoveryWizard headerProvider;
    private Image image;

    public ConnectionHelpClientPage(Composite parent, HelpClientPage model, DiscoveryWizard wz)
    {
        super(parent, model);
        this.headerProvider = wz;
        initLayout(parent);
        parent.addDisposeListener(this);
    }

    private void initLayout(Composite parent)
    {
        // The parent gets a one-column grid; the container fills it in both directions and holds
        // the description.
        parent.setLayout(new GridLayout(1, false));
        
        Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(new GridLayout(1, false));
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        
        createDescription(container);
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
        // The label takes extra horizontal space but none vertically; SWT.WRAP lets long text
        // break across lines.
        GridData gd = new GridData(SWT.LEFT, SWT.TOP, true, false);
        description.setLayoutData(gd);
        description.setText(Messages.getString("DeviceDiscovery.wizard.pageConnectionHelpClient.description"));
    }

    @Override
    public void widgetDisposed(DisposeEvent e)
    {
        if (image != null)
            image.dispose();
    }

    public HelpClientPage getClientPage()
    {
        // The cast holds because the constructor accepts only a HelpClientPage; super.getModel()
        // is needed here, since calling getModel() would recurse through the override below.
        return (HelpClientPage) super.getModel();
    }

    @Override
    public PaneModel getModel()
    {
        return getClientPage();
    }

    @Override
    public PaneBinding getPageModel()
    {
        return getClientPage();
    }
}
