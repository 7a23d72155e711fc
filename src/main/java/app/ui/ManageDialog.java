/*
 * Shows a 600 by 400 goodbye screen, two buttons over a background image, and blocks in its own
 * event loop until the shell is disposed. open builds the shell, shows and centers it, then
 * dispatches display events; the button listeners end the loop by closing the shell through the
 * shell field. The dialog style comes from the application's Preferences service, and the button
 * labels come from the account facade. The background image is released by a dispose listener tied
 * to the shell.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ManageDialog extends Dialog {

    protected Object result;
    /**
     * Created by createShell; the confirm and cancel listeners close it directly through this
     * field.
     */
    protected Shell shell;
    /**
     * Supplies the text of both buttons.
     */
    protected DeleteAccountFacade owner;

    /**
     * Create the dialog.
     * 
     * @param parent parent shell
     * @param owner account facade providing the button labels
     */
    public ManageDialog(Shell parent, DeleteAccountFacade owner) {
        // The style must be computed by a static method because it is needed before the
        // constructor body runs.
        super(parent, getDialogStyle());
        this.owner = owner;
    }
    
    protected static int getDialogStyle() {
        // The Mac style takes precedence over a hidden close button. If neither applies, the dialog
        // gets trim and is modal to its parent.
        final Preferences prefs = FacadeApplication.getService(Preferences.class);

        final int style;
        if (prefs.isMacPlatform()) {
            style = SWT.APPLICATION_MODAL;
        } else if (prefs.hideDialogCloseButton()) {
            style = SWT.PRIMARY_MODAL;
        } else {
            style = SWT.DIALOG_TRIM | SWT.PRIMARY_MODAL;
        }
        return style;
    }

    /**
     * Open the dialog.
     * 
     * @return the result
     */
    public Object open() {
        createShell();
        shell.open();
        shell.layout();
        WidgetFactory.centerOnMonitor(shell);
        
        final Display display = getParent().getDisplay();
        // The usual SWT modal loop: dispatch pending events, sleep when there are none, and return
        // only once the shell is disposed.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        return result;
    }

    /**
     * Create contents of the dialog.
     */
    private void createShell() {
        shell = new Shell(getParent(), SWT.NONE);
        // Alpha runs from 0 to 255, so 250 is almost opaque.
        shell.setAlpha(250);
        final ResourceIcon icon = new ResourceIcon("misc/goodbye_screen.png");
        final ImageRef image = icon.obtain();
        shell.setSize(600, 400);
        // With no layout, every child is placed by its own bounds, so the coordinates below must
        // fit the 600 by 400 size.
        shell.setLayout(null);

        final Button okButton = new Button(shell, SWT.NONE);
        okButton.addSelectionListener(new ConfirmButtonListener(this));
        okButton.setBounds(62, 327, 205, 28);
        okButton.setText(owner.getCreateAccountLabel());

        Button cancelButton = new Button(shell, SWT.NONE);
        cancelButton.addSelectionListener(new CancelButtonListener(this));
        cancelButton.setBounds(330, 327, 205, 28);
        cancelButton.setText(owner.getExitLabel());

        final Label backgroundLabel = new Label(shell, SWT.NONE);
        backgroundLabel.setBounds(0, 0, 600, 400);
        backgroundLabel.setImage(image.getImage());

        // Registered after the image is obtained, so the image is disposed together with the
        // shell.
        shell.addDisposeListener(new ImageDisposeListener2(this, image));
    }
}
