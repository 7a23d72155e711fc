/*
 * Builds a share link for the properties dialog's file item and shows the access-rights view with
 * a progress dialog for the model's session. A ContentException is wrapped in a UserException, and
 * either kind of error is shown through the dialog.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenDialogListener extends SelectionAdapter {
  final FilePropertiesDialog pane;

  OpenDialogListener(FilePropertiesDialog pane) {
    this.pane = pane;
  }

  public void widgetSelected(SelectionEvent e) {
    try {
      AbstractFileItem2 item = ((ResourceNode<?>) pane.getModel().getItem()).getItem();
      // Checked only when assertions are enabled.
      assert !item.isSpecialFolder();

      ShareLink url = new ShareLink(item);
      ProgressDialog dialog = new ProgressDialog(url, pane.getModel().getSession());
      FacadeApplication.getRootApp().showAccessRights(pane.getShell(), dialog);
    } catch (ContentException e2) {
      pane.showError(new UserException(e2));
    } catch (UserException e2) {
      pane.showError(e2);
    }
  }
}
