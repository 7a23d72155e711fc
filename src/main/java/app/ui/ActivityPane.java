/*
 * Builds a white panel with three 20-point labels (offline, connecting, error) placed at the same
 * spot. update() picks which label to show from the session cache's connection state and the
 * current browser node's failure. When that failure is a UserException, update() hides all three
 * labels and opens a ProblemsDialog built from a ProblemsDialogModel. The pane creates its larger
 * font itself and disposes it through its own dispose listener when the container goes away.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Pane that shows the connection state or the current problem of the browser.
 */
public class ActivityPane implements DisposeListener {

    private Composite container;
    private BrowserContext context;
    private Label offlineLabel;
    private Label connectingLabel;
    private Label errorLabel;
    /**
     * Owned by this pane: created in the constructor and disposed in widgetDisposed.
     */
    private Font font;
    /**
     * Last problems dialog opened; a new one is created only when this is null or disposed, so
     * repeated update calls do not stack dialogs.
     */
    private ErrorDialog2 dialog;

    public ActivityPane(Composite parent, BrowserContext context) {
        this.context = context;
        this.container = new Composite(parent, SWT.NONE);
        container.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        // INHERIT_FORCE makes the labels draw on the container's white background.
        container.setBackgroundMode(SWT.INHERIT_FORCE);
        // Copies the container's first font data entry and raises its height to 20 points for all
        // three labels.
        FontData fontData = container.getFont().getFontData()[0];
        fontData.setHeight(20);
        this.font = new Font(container.getFont().getDevice(), fontData);

        this.offlineLabel = WidgetFactory.createLabel(container, SWT.NONE);
        offlineLabel.setText(Messages.getString("ProblemsPane.0")); //$NON-NLS-1$
        offlineLabel.setFont(font);
        offlineLabel.setLocation(200, 200);
        offlineLabel.pack();
        this.connectingLabel = WidgetFactory.createLabel(container, SWT.NONE);
        connectingLabel.setText(Messages.getString("ProblemsPane.1")); //$NON-NLS-1$
        connectingLabel.setFont(font);
        connectingLabel.setLocation(200, 200);
        connectingLabel.pack();
        this.errorLabel = WidgetFactory.createLabel(container, SWT.NONE);
        // The error text is built once here from the current node's failure, and update only
        // toggles visibility. For example, a failure whose message is "timeout" gives the base
        // title, a newline and "(timeout)". A failure with no message uses its toString instead.
        Exception e = context.getBrowserState().getCurrentNode().getFailure();
        String message = e == null ? null : (e.getMessage() == null ? e.toString() : e.getMessage());
        String title = Messages.getString("ProblemsPane.2"); //$NON-NLS-1$
        if (message != null) {
            title += "\n(" + message + ")"; //$NON-NLS-1$ //$NON-NLS-2$
        }
        errorLabel.setText(WidgetFactory.escapeMnemonics(title));
        errorLabel.setFont(font);
        errorLabel.setLocation(200, 200);
        errorLabel.pack();

        container.addDisposeListener(this);
    }

    public Composite getContainer() {
        return container;
    }

    public void update() {
        if (container.isDisposed()) {
            return;
        }
        ConnectionState connectionState = UserSession3.getCache().getState();
        if (connectionState == ConnectionState.OFFLINE) {
            offlineLabel.setVisible(true);
            connectingLabel.setVisible(false);
            errorLabel.setVisible(false);
        } else if (connectionState == ConnectionState.CONNECTING) {
            offlineLabel.setVisible(false);
            connectingLabel.setVisible(true);
            errorLabel.setVisible(false);
        } else if (context.getBrowserState().getCurrentNode().hasFailure()) {
            if (context.getBrowserState().getCurrentNode().getFailure() instanceof UserException) {
                connectingLabel.setVisible(false);
                errorLabel.setVisible(false);
                offlineLabel.setVisible(false);
                ProblemsDialogModel model = new ProblemsDialogModel(this,
                    (UserException) context.getBrowserState().getCurrentNode().getFailure());
                if (dialog == null || dialog.isDisposed()) {
                    Preferences preferences = FacadeApplication.getService(Preferences.class);
                    // APPLICATION_MODAL on Mac platforms, PRIMARY_MODAL elsewhere.
                    int level = preferences.isMacPlatform() ? SWT.APPLICATION_MODAL : SWT.PRIMARY_MODAL;
                    dialog = new ProblemsDialog(this, getContainer().getShell(), model, level);
                    dialog.open();
                }
            } else {
                offlineLabel.setVisible(false);
                connectingLabel.setVisible(false);
                errorLabel.setVisible(true);
            }
        }
        if (!container.isDisposed()) {
            container.layout();
        }
    }

    @Override
    public void widgetDisposed(DisposeEvent event) {
        font.dispose();
    }

}
