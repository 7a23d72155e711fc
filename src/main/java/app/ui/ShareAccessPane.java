/*
 * Lists the shares the user can reach, each as a row with a folder icon, the share name in the
 * title font and a wrapped line saying how access is granted. The constructor builds a white
 * container, loads the three folder icons, fills a vertically scrolling list from fetchMyShares
 * and then sizes the list. An interruption while building stops construction and restores the
 * thread's interrupt flag. All rows share the three icons, which are released when the host
 * composite is disposed.
 */
package app.ui;

import com.lanladex.roof.nas_config.ShareAccessThrough;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ShareAccessPane extends DiscoveryPane implements DisposeListener {

    private final DiscoveryWizard wizard;
    private ImageRef groupIcon;
    private ImageRef publicIcon;
    private ImageRef directIcon;
    private Composite container;
    private Composite listContent;
    private ScrolledComposite scroller;

    public ShareAccessPane(Composite composite, ShareAccessModel model, DiscoveryWizard wizard) {
        super(composite, model);
        this.wizard = wizard;
        try {
            buildLayout(composite);
            composite.addDisposeListener(this);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers further up can still see the interruption;
            // the dispose listener is then not registered.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public int getPreferredHeight() {
        // Fixed height for the share list pane, above the base default of 200.
        return 220;
    }

    private void buildLayout(Composite composite) throws InterruptedException {
        // FillLayout lets the single container take the whole composite.
        composite.setLayout(new FillLayout());
        container = new Composite(composite, SWT.NONE);
        container.setLayout(new GridLayout(1, false));
        container.setBackground(container.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        container.setBackgroundMode(SWT.INHERIT_FORCE);
        loadIcons();
        createShareList();
    }

    private void createShareList() {
        scroller = new ScrolledComposite(container, SWT.V_SCROLL);
        scroller.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        scroller.setLayout(new GridLayout(1, false));
        listContent = new Composite(scroller, SWT.FILL);
        listContent.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        GridLayout contentLayout = new GridLayout(1, false);
        // Margins of 30 and 20 pixels and 10 pixels between rows space the share rows apart.
        contentLayout.marginWidth = 30;
        contentLayout.marginHeight = 20;
        contentLayout.verticalSpacing = 10;
        listContent.setLayout(contentLayout);
        scroller.setContent(listContent);
        // Rows are added after setContent; resizeShell then measures listContent with all rows
        // present.
        for (ShareAccessThrough share : getModel3().fetchMyShares()) {
            addShareRow(share);
        }
        resizeShell();
    }

    private void loadIcons() throws InterruptedException {
        // Each icon is obtained once here and then shared by every row built in addShareRow.
        directIcon = IconFactory.getPrivateFolderIcon().obtain();
        publicIcon = IconFactory.getPublicFolderIcon().obtain();
        groupIcon = IconFactory.getSharedFolderIcon().obtain();
    }

    private void addShareRow(ShareAccessThrough share) {
        ImageRef icon;
        String shareName;
        String shareAccess;
        // GROUP and PUBLIC get their own icon and text; any other access kind falls into default
        // and is shown as direct access.
        switch (share.getThrough()) {
        case GROUP:
            icon = groupIcon;
            shareName = share.getShare().getName();
            shareAccess = Messages.getString("DeviceDiscoveryWizardPageFinishPane.group");
            break;
        case PUBLIC:
            icon = publicIcon;
            shareName = share.getShare().getName();
            shareAccess = Messages.getString("DeviceDiscoveryWizardPageFinishPane.public");
            break;
        default:
            icon = directIcon;
            shareName = share.getShare().getName();
            shareAccess = Messages.getString("DeviceDiscoveryWizardPageFinishPane.direct");
            break;
        }
        Composite shareRow = new Composite(listContent, SWT.NONE);
        shareRow.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        GridLayout layout = new GridLayout(2, false);
        layout.horizontalSpacing = 20;
        layout.verticalSpacing = 5;
        shareRow.setLayout(layout);

        Label iconLabel = new Label(shareRow, SWT.NONE);
        iconLabel.setImage(icon.getImage());
        // The icon spans two rows, so the name and access labels stack in the second column beside
        // it.
        iconLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false, 1, 2));

        Label nameLabel = new Label(shareRow, SWT.NONE);
        nameLabel.setText(shareName);
        nameLabel.setFont(FontRegistry.getInstance().getTitleFont());
        nameLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

        // SWT.WRAP lets a long access description break across lines inside the row.
        Label accessLabel = new Label(shareRow, SWT.WRAP);
        accessLabel.setText(shareAccess);
        accessLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    }

    private void resizeShell() {
        Point preferredSize = listContent.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        // The viewport shows at most 200 pixels; a list of 350 pixels gets a 200-pixel viewport
        // and scrolls.
        int preferredHeight = Math.min(200, preferredSize.y);
        ((GridData) scroller.getLayoutData()).heightHint = preferredHeight;
        // Lays out again so the new heightHint applies before the content width is worked out.
        container.layout(true);
        Point shellSize = getControl().getShell().getSize();
        // Content width is the shell width minus the container's and scroller's trims; a 500-pixel
        // shell with trims of 10 and 16 gives 474.
        int clientWidth = shellSize.x - container.computeTrim(0, 0, 0, 0).width - scroller.computeTrim(0, 0, 0, 0).width;
        listContent.setSize(clientWidth, preferredSize.y);
    }

    @Override
    public void refresh2() {
        // Only delegates to the base; the share list is built once in the constructor and is not
        // rebuilt here.
        super.refresh2();
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        // Each icon is checked for null before release.
        if (publicIcon != null) {
            publicIcon.dispose();
        }
        if (directIcon != null) {
            directIcon.dispose();
        }
        if (groupIcon != null) {
            groupIcon.dispose();
        }
    }

    public ShareAccessModel getModel3() {
        return (ShareAccessModel) super.getModel();
    }

    @Override
    public PaneModel getModel() {
        return getModel3();
    }

    @Override
    public PaneBinding getPageModel() {
        return getModel3();
    }

}
