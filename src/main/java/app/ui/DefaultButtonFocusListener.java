package app.ui;

import com.lanladex.presentation.dialog.manage.BusinessStoragePane;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Button;

/**
 * While the code field has focus, Apply becomes the shell's default button. The earlier default
 * button is restored when focus is lost.
 */
public class DefaultButtonFocusListener implements FocusListener {

    private Button defaultButton;

    final BusinessStoragePane pane;

    public DefaultButtonFocusListener(BusinessStoragePane pane) {
        this.pane = pane;
    }

    @Override
    public void focusGained(FocusEvent event) {
        // Stores the earlier default only if it is not already Apply, so Apply is never stored as
        // the button to restore. If the shell has no default button, nothing is stored.
        if (pane.getParent().getShell().getDefaultButton() != BusinessStoragePane.getRedeemButton(pane)) {
            defaultButton = pane.getParent().getShell().getDefaultButton();
        }
        pane.getParent().getShell().setDefaultButton(BusinessStoragePane.getRedeemButton(pane));
    }

    @Override
    public void focusLost(FocusEvent event) {
        // If nothing was stored, Apply stays as the default button.
        if (defaultButton != null) {
            pane.getParent().getShell().setDefaultButton(defaultButton);
        }
    }

}
