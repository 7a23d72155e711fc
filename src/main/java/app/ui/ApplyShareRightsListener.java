/*
 * Button handler that replaces the share dialog with the access-rights dialog for the model's
 * share settings and the dialog's target. The share dialog closes only if that succeeds; a
 * ContentException shows an error and leaves it open.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

class ApplyShareRightsListener extends SelectionAdapter {
    
    final ShareOnWebDialog dialog;

    ApplyShareRightsListener(ShareOnWebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent ev) {
        Composite parent = dialog.getShell().getParent();
        // A parent that is not a Shell gives null, so the rights dialog then opens without a
        // parent shell.
        Shell shell = (parent instanceof Shell) ? (Shell) parent : null;
        try {
            FacadeApplication.getRootApp().showAccessRights(shell, new ProgressDialog(dialog.getModel().getShareSettings(), dialog.target));
            dialog.getShell().close();
        } catch (ContentException ex) {
            dialog.showError(new UserException(ex));
        }
    }
}
