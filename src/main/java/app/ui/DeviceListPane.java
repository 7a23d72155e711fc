/*
 * Lists candidate NAS devices as rows of icon plus label inside a vertically scrolling area, then
 * resizes the enclosing shell to fit them. The constructor builds a white container and creates
 * the scroller, which calls refresh; refresh rebuilds the device grid from the model's candidates
 * and ends in resizeShell. refresh2 lets the owner run the same rebuild again later. Device icons
 * are cached per device in imageCache across rebuilds, and every cached image is disposed when the
 * host composite is disposed.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class DeviceListPane extends DiscoveryPane implements DisposeListener {

    private final int maxHeight;

    private final DiscoveryWizard wizard;
    private Composite deviceGrid;
    private ScrolledComposite scroller;
    /**
     * Keyed by device, so reuse across refreshes follows NasDevice equality; entries are only
     * added here and are released all at once in widgetDisposed.
     */
    private final Map<NasDevice, ImageRef> imageCache = new HashMap<NasDevice, ImageRef>();
    private Composite container2;

    public DeviceListPane(Composite composite, DiscoveryFacadePage model, DiscoveryWizard wizard) {
        super(composite, model);
        // Caps the shell height used in resizeShell; with a header height of 50 the cap is 400 + 3
        // * 50 = 550 pixels.
        maxHeight = 400 + 3 * wizard.getHeaderHeight();
        this.wizard = wizard;
        buildLayout(composite);
        composite.addDisposeListener(this);
    }

    private void buildLayout(Composite composite) {
        composite.setLayout(new GridLayout(1, false));
        container2 = new Composite(composite, SWT.NONE);
        container2.setLayout(new GridLayout(1, false));
        container2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        container2.setBackground(container2.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        // INHERIT_FORCE pushes the white background down to every descendant, including the labels
        // created later in refresh.
        container2.setBackgroundMode(SWT.INHERIT_FORCE);
        createScroller();
    }

    private void createScroller() {
        scroller = new ScrolledComposite(container2, SWT.V_SCROLL);
        scroller.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        scroller.setLayout(new GridLayout(1, false));
        refresh();
    }

    private void refresh() {
        // Disposes the previous grid so repeated refreshes replace the scroller content instead of
        // piling grids inside it.
        if (deviceGrid != null && !deviceGrid.isDisposed()) {
            deviceGrid.dispose();
        }
        deviceGrid = new Composite(scroller, SWT.FILL);
        deviceGrid.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        // Two columns pair each device's icon label with its text label on one row.
        GridLayout layout = new GridLayout(2, false);
        deviceGrid.setLayout(layout);
        for (NasDevice device : getModel2().getCandidates()) {
            new Label(deviceGrid, SWT.NONE).setImage(getDeviceImage(device));
            Label label = new Label(deviceGrid, SWT.NONE);
            label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
            label.setFont(FontRegistry.getInstance().getLabelFont());
            label.setText(device.getLabel());
        }
        scroller.setContent(deviceGrid);
        resizeShell();
    }

    private Image getDeviceImage(NasDevice device) {
        ImageRef deviceImage = imageCache.get(device);
        // Obtains a 72-pixel icon, chosen from the device description and local flag, once per
        // device; later refreshes reuse the cached reference.
        if (deviceImage == null) {
            deviceImage = IconFactory.getDeviceIcon(device.getDescription(), 72, device.isLocal()).obtain();
            imageCache.put(device, deviceImage);
        }
        return deviceImage.getImage();
    }

    private void resizeShell() {
        // The grid gets the scroller's current width and its full preferred height, while the
        // scroller itself is capped at 400; a 600-pixel grid shows in a 400-pixel viewport and
        // scrolls.
        Point preferredSize = deviceGrid.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        deviceGrid.setSize(scroller.getSize().x, preferredSize.y);
        int preferredHeight = Math.min(400, preferredSize.y);
        scroller.setSize(scroller.getSize().x, preferredHeight);
        ((GridData) scroller.getLayoutData()).heightHint = preferredHeight;
        // Lays out again so the new heightHint takes effect before the container's size is
        // measured.
        container2.layout(true);
        Point paneSize = container2.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        Shell shell = getControl().getShell();
        Rectangle shellMargin = shell.computeTrim(0, 0, 0, 0);
        // Overhead is the wizard header and footer plus the shell trim height; the sum is capped
        // at maxHeight and 10 is added after the cap, so the shell can reach maxHeight + 10.
        int shellOverhead = wizard.getHeaderHeight() + wizard.getFooterHeight() + shellMargin.height;
        int shellHeight = Math.min(maxHeight, paneSize.y + shellOverhead);
        shell.setSize(shell.getSize().x, shellHeight + 10);
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        // Releases every icon obtained through getDeviceImage during the pane's lifetime.
        for (ImageRef image : imageCache.values()) {
            image.dispose();
        }
    }

    @Override
    public void refresh2() {
        refresh();
    }

    public DiscoveryFacadePage getModel2() {
        return (DiscoveryFacadePage) super.getModel();
    }

    @Override
    public PaneModel getModel() {
        return getModel2();
    }

    @Override
    public PaneBinding getPageModel() {
        return getModel2();
    }

}
